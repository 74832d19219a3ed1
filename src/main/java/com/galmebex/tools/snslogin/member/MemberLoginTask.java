/*
 * Runs a member login off the main thread in up to three network steps and reports the outcome to
 * a LoginListener. doInBackground first posts credentials or a social access token to the login
 * endpoint chosen by the type code. It then uses the um2 cookie from that response to post for the
 * member profile. Finally it encrypts the assembled MemberData with a fetched public key and posts
 * it to the login-record API. A successful record reply is written through MemberDBHelper and
 * returned as a new MemberData; every failure returns null, and its reason goes from login_message
 * to onLoginFailed in onPostExecute on the main thread.
 */
package com.galmebex.tools.snslogin.member;

import android.accounts.Account;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.encrypt.AES;
import com.galmebex.tools.snslogin.encrypt.Des;
import com.galmebex.tools.snslogin.encrypt.RSA;
import com.galmebex.tools.snslogin.lambda.PublicKeyHelper;
import com.galmebex.tools.snslogin.sqlite.MemberDBHelper;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.URL;
import java.net.URLEncoder;
import java.security.interfaces.RSAPublicKey;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import appbase.App2;
import okhttp3.Response;
import okhttp3.FormBody;


public class MemberLoginTask extends AsyncTask<Void, Void, MemberData> {

    private Context mContext;
    /**
     * Login type code compared against PublicVariable.login_type_udn, login_type_google and
     * login_type_facebook; any other value makes doInBackground end with "url is null".
     */
    private int type;
    /**
     * Caller's map, read for account, password or access_token depending on the type.
     */
    private HashMap<String, String> task_params;
    private Account mAccount;
    /**
     * Filled in by doInBackground after the first response, then reused for the profile MemberData
     * and for the record built from the server reply.
     */
    private String last_app, sns_type, uid, token_for_business;
    /**
     * Failure reason carried from doInBackground to onPostExecute; it stays null on any path that
     * returns null without setting it.
     */
    private String login_message = null;
    private String AWS_Cognito_ID;
    /**
     * Must be set through setLoginListener before execute, because onPostExecute calls it without
     * a null check.
     */
    private LoginListener mListener;

    public MemberLoginTask(Context context, int account_type, HashMap<String, String> params, Account account,String app, String Cognito_ID) {
        this.mContext = context;
        this.type = account_type;
        this.task_params = params;
        this.mAccount = account;
        this.last_app = app;
        this.AWS_Cognito_ID = Cognito_ID;
    }

    /**
     * Hybrid encryption for the upload: a newly generated key string encrypts the data bytes with
     * AES, and that key's own bytes are encrypted with the RSA public key parsed from public_key.
     * Both results are Base64-encoded with no line breaks and no trailing '=' padding, so 32 bytes
     * become 43 characters instead of 44. They are returned as {"key","data"}, and any exception
     * is printed and gives null. String.getBytes() here uses the platform default charset, which
     * is UTF-8 on Android.
     */
    private JSONObject RSA_AES_ENCRYPT(String public_key, String data) {

        try {
            String aes256Key = AES.generateKeyString();

            RSAPublicKey publicKey = RSA.loadPublicKey(public_key);
            byte[] encryptData = AES.encrypt(data.getBytes(), aes256Key.getBytes());
            byte[] encryptKey = RSA.encryptByPublicKey(aes256Key.getBytes(), publicKey);

            JSONObject encryptJson = new JSONObject();
            encryptJson.put("key", Base64.encodeToString(encryptKey, Base64.NO_WRAP | Base64.NO_PADDING))
                    .put("data", Base64.encodeToString(encryptData, Base64.NO_WRAP | Base64.NO_PADDING));

            return encryptJson;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Reads the raw set-cookie header list of the finished login connection, parses each header
     * with HttpCookie.parse keeping only its first cookie, and stores them in a fresh
     * CookieManager under no URI. It returns the value of the first stored cookie whose name
     * equals cookie_name, or null when the header is absent or no name matches. Nothing is cached,
     * so every call re-parses the same headers.
     */
    private String getCookies(String cookie_name, HttpsURLConnection login_connection) {

        // For login cookie
        CookieManager cookieManager = new CookieManager();
        Map<String, List<String>> headersMap;
        headersMap = login_connection.getHeaderFields();
        List<String> cookiesHeader = headersMap.get("set-cookie");
        if (cookiesHeader != null) {
            for (String cookie : cookiesHeader) {
                cookieManager.getCookieStore().add(null, HttpCookie.parse(cookie).get(0));
            }
        }

        if (cookieManager.getCookieStore().getCookies().size() != 0) {
            for (int i = 0; i < cookieManager.getCookieStore().getCookies().size(); i++) {
                if (cookieManager.getCookieStore().getCookies().get(i).getName().equals(cookie_name)) {
                    return cookieManager.getCookieStore().getCookies().get(i).getValue();
                }
            }
        }

        return null;
    }

    public void setLoginListener(LoginListener listener) {
        this.mListener = listener;
    }

    /**
     * Runs on the worker thread, which both GoogleAuthUtil.getToken and the blocking connections
     * need. Returns the MemberData built from the login-record reply, or null on failure with
     * login_message holding the reason where one is set.
     */
    @Override
    public MemberData doInBackground(Void... voids) {

        try {
            // 建立要丟給udn的資料
            URL login_url = null;
            String postData = null;
            HttpsURLConnection login_connection = null;
            // 根據所選的種類建立要丟給udn的資料
            if (type == PublicVariable.login_type_udn) {
                login_url = new URL(PublicVariable.udn_login_url);
                // Only this branch URL-encodes its values, as UTF-8, so an account such as "a b"
                // is sent as "a+b".
                postData = "account=" + URLEncoder.encode(task_params.get("account"), "UTF-8") + "&password=" + URLEncoder.encode(task_params.get("password"), "UTF-8") + "&site=DCStore";
                sns_type = "udn";
            } else if (type == PublicVariable.login_type_google) {
                login_url = new URL(PublicVariable.udn_google_auth_url);
                // Fetches a Google OAuth2 access token for the chosen account with profile and
                // email scopes; this call blocks, and its auth exceptions land in the catch below.
                String token = GoogleAuthUtil.getToken(mContext, mAccount, "oauth2:profile email");
                // Stored back into task_params, so the caller's map holds the token after the task
                // has run.
                task_params.put("access_token", token);
                postData = "access_token=" + task_params.get("access_token") + "&site=DCStore";
                sns_type = "G+";
            } else if (type == PublicVariable.login_type_facebook) {
                login_url = new URL(PublicVariable.udn_facebook_auth_url);
                postData = "access_token=" + task_params.get("access_token") + "&site=DCStore";
                sns_type = "FB";
            }

            // 將要丟給udn的資料丟出
            if (login_url != null) {

                // Wrapped by Firebase Performance so the request is measured; the cast needs an
                // https URL, otherwise a ClassCastException reaches the catch.
                login_connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(login_url.openConnection());
                login_connection.setRequestMethod("POST");
                login_connection.setConnectTimeout(7000);
                byte[] outputInBytes = postData.getBytes("UTF-8");
                // Writing the body sends the request, and getInputStream below throws an
                // IOException for an HTTP error status, which ends in the catch.
                OutputStream os = login_connection.getOutputStream();
                os.write(outputInBytes);
                os.close();
                InputStream in = new BufferedInputStream(login_connection.getInputStream());
                // The reader's buffer is only 8 characters, so reads go to the underlying
                // BufferedInputStream in small steps.
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"), 8);

                // 將udn回傳的結果讀出後放至StringBuilder
                StringBuilder result = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                    result.append("\n");
                }
                in.close();
                reader.close();

                // 將StringBuilder轉成String後丟到Json中
                JSONObject loginJson = new JSONObject(result.toString());

                // 如果回傳結果有status且回傳為成功則去抓會員資料
                String status = null;
                // The status may arrive as a number or a string: optInt coerces both
                // {"status":200} and {"status":"200"} to 200, giving "200". A non-numeric value
                // such as "ok" yields 0 and is kept as the string "ok", and a literal 0 also falls
                // to optString and becomes "0".
                if (loginJson.has("status")) {
                    if (loginJson.optInt("status") != 0) {
                        status = String.valueOf(loginJson.optInt("status"));
                    } else {
                        status = loginJson.optString("status");
                    }
                }

                // A missing status or any value other than PublicVariable.udn_loginStatus_Success
                // skips every later request; the method reaches the final return null with the
                // response message or "response error".
                if (status == null || !status.equals(PublicVariable.udn_loginStatus_Success)) {
                    if (loginJson.has("message")) {
                        login_message = loginJson.getString("message");
                    } else {
                        login_message = "response error";
                    }
                } else {

                    // 判斷一旦成功後需要的資訊是否有缺漏
                    if (loginJson.has("token_for_business")) {
                        token_for_business = loginJson.getString("token_for_business");
                    } else {
                        token_for_business = "";
                    }
                    if (loginJson.has("uid")) {
                        uid = loginJson.getString("uid");
                    } else {
                        uid = "";
                    }

                    // 如果以上項目正常，接下來就直接抓會員資料
                    HttpsURLConnection profile_connection = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(new URL(PublicVariable.udn_member_profile_url).openConnection());
                    profile_connection.setRequestMethod("POST");
                    profile_connection.setRequestProperty("Cookies", "um2=" + getCookies("um2", login_connection));
                    profile_connection.setRequestProperty("Cookie", "um2=" + getCookies("um2", login_connection));
                    // Unlike the optional fields, account is read with getString, so a login reply
                    // without it throws JSONException and ends with an "Exception: ..." message.
                    String postData_profile = "account=" + loginJson.getString("account");
                    OutputStream os_profile = profile_connection.getOutputStream();
                    byte[] outputInBytes_profile = postData_profile.getBytes("UTF-8");
                    os_profile.write(outputInBytes_profile);
                    os_profile.close();
                    InputStream in_profile = new BufferedInputStream(profile_connection.getInputStream());
                    BufferedReader reader_profile = new BufferedReader(new InputStreamReader(in_profile, "utf-8"), 8);

                    // 將udn回傳的結果讀出後放至StringBuilder
                    StringBuilder result_profile = new StringBuilder();
                    String line_profile;
                    while ((line_profile = reader_profile.readLine()) != null) {
                        result_profile.append(line_profile);
                        result_profile.append("\n");
                    }
                    in_profile.close();
                    reader_profile.close();

                    // 將StringBuilder轉成String後丟到Json中
                    JSONObject profileJson = new JSONObject(result_profile.toString());

                    // These five profile fields are optional and default to empty strings, while
                    // email, nickname and imgAvatar below are read with getString and must be
                    // present.
                    String mobile_number, gender, birthday, location, blog;

                    if (profileJson.has("mobile")) {
                        mobile_number = profileJson.getString("mobile");
                    } else {
                        mobile_number = "";
                    }

                    if (profileJson.has("gender")) {
                        gender = profileJson.getString("gender");
                    } else {
                        gender = "";
                    }

                    if (profileJson.has("birthday")) {
                        birthday = profileJson.getString("birthday");
                    } else {
                        birthday = "";
                    }

                    if (profileJson.has("location")) {
                        location = profileJson.getString("location");
                    } else {
                        location = "";
                    }

                    if (profileJson.has("blog")) {
                        blog = profileJson.getString("blog");
                    } else {
                        blog = "";
                    }

                    MemberData memberData;
                    // 依登入種類建立會員資料
                    if (type == PublicVariable.login_type_udn) {
                        // getString turns a JSON null into the text "null", which is why that
                        // string is rejected as well as a missing account.
                        if (profileJson.has("account") && profileJson.getString("account") != null && !profileJson.getString("account").equals("null")) {
                            // For udn logins the account string fills the member id position; the
                            // cookie value is read again from the login connection.
                            memberData = new MemberData(getCookies("um2", login_connection), profileJson.getString("account"), Build.SERIAL, profileJson.getString("account"), sns_type, profileJson.getString("account"), token_for_business, profileJson.getString("email"), profileJson.getString("nickname"), blog, profileJson.getString("imgAvatar"), profileJson.getString("email"), mobile_number, birthday, gender, location, last_app,  "", "Android");
                        } else {
                            memberData = null;
                        }
                    } else if (type == PublicVariable.login_type_google) {
                        if (profileJson.has("account") && profileJson.getString("account") != null && !profileJson.getString("account").equals("null")) {
                            // For Google the member id is "G+/" plus uid, so uid "123" gives
                            // "G+/123"; the Facebook branch uses the same pattern with "FB/".
                            memberData = new MemberData(getCookies("um2", login_connection), "G+/" + uid, Build.SERIAL, profileJson.getString("account"), sns_type, uid, token_for_business, profileJson.getString("email"), profileJson.getString("nickname"), blog, profileJson.getString("imgAvatar"), profileJson.getString("email"), mobile_number, birthday, gender, location, last_app, "", "Android");
                        } else {
                            memberData = null;
                        }
                    } else if (type == PublicVariable.login_type_facebook) {
                        if (profileJson.has("account") && profileJson.getString("account") != null && !profileJson.getString("account").equals("null")) {
                            memberData = new MemberData(getCookies("um2", login_connection), "FB/" + uid, Build.SERIAL, profileJson.getString("account"), sns_type, uid, token_for_business, profileJson.getString("email"), profileJson.getString("nickname"), blog, profileJson.getString("imgAvatar"), profileJson.getString("email"), mobile_number, birthday, gender, location, last_app,  "", "Android");
                        } else {
                            memberData = null;
                        }
                    } else {
                        memberData = null;
                    }

                    // 將會員資料轉成String後加密
                    if (memberData != null) {

                        // 取得public key後讓json data 加密
                        PublicKeyHelper keyHelper = new PublicKeyHelper(mContext, AWS_Cognito_ID);
                        JSONObject publickey = null;
                        // The udn_mobile_official_api flag picks both the public key source here
                        // and the record endpoint below, so key and endpoint follow the same
                        // setting.
                        if (!PublicVariable.udn_mobile_official_api) {
                            publickey = keyHelper.getPublicKeyTest();
                        } else {
                            publickey = keyHelper.getPublicKey();
                        }
                        // The key JSON must provide "key" as the RSA public key text and an
                        // integer "id", which is posted alongside the encrypted fields.
                        JSONObject jsonEnData = RSA_AES_ENCRYPT(publickey.getString("key"), memberData.getJSONObjectData().toString());

                        // 用okhttp將member信息傳到後台
                        URL member_login_url = new URL(PublicVariable.udn_member_login_record_api);
                        if (!PublicVariable.udn_mobile_official_api) {
                            member_login_url = new URL(PublicVariable.udn_member_login_record_api_test);
                        }

                        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                        // Only the connect timeout is raised to 15 seconds; execute() below blocks
                        // this worker thread until the reply arrives.
                        clientBuilder.connectTimeout(15000L, TimeUnit.MILLISECONDS);
                        OkHttpClient okHttpClient = clientBuilder.build();
                        FormBody.Builder bodyBuilder = new FormBody.Builder();
                        bodyBuilder.add("data", jsonEnData.getString("data"));
                        bodyBuilder.add("key", jsonEnData.getString("key"));
                        bodyBuilder.add("id", String.valueOf(publickey.getInt("id")));
                        FormBody requestBodyUpload = bodyBuilder.build();
                        Request.Builder requestBuilder = new Request.Builder();
                        requestBuilder.url(App2.rewriteUrl(member_login_url.toString()));
                        requestBuilder.method("POST", requestBodyUpload);
                        Response response = okHttpClient.newCall(requestBuilder.build()).execute();
                        // response.body().string() reads the whole reply and closes the body; a
                        // non-JSON reply throws and ends in the catch.
                        JSONObject jsonObject = new JSONObject(response.body().string());

                        // getString coerces a numeric status, so both 200 and "200" pass this
                        // check.
                        if (jsonObject.has("status") && jsonObject.getString("status").equals("200")) {

                            // A 200 reply without a non-empty result array skips both branches and
                            // falls to the final return null with login_message still null, so
                            // onLoginFailed receives null.
                            if(jsonObject.has("result") && jsonObject.getJSONArray("result").length() != 0) {

                                // Only the first result entry is used.
                                JSONObject jsonResult = jsonObject.getJSONArray("result").getJSONObject(0);

                                // The record is stored locally before the MemberData is returned.
                                // The um2 value is passed through Des.encode, Des.getSecretKey is
                                // stored alongside it, and uid fills two argument positions.
                                MemberDBHelper helper = new MemberDBHelper(mContext);
                                helper.insertData(jsonResult.getString("member_id"),
                                        Des.encode(getCookies("um2", login_connection)),
                                        Build.SERIAL,
                                        jsonResult.getString("big_udn_id"),
                                        sns_type,
                                        uid,
                                        token_for_business,
                                        uid,
                                        jsonResult.getString("name"),
                                        jsonResult.getString("link"),
                                        jsonResult.getString("profile_picture"),
                                        jsonResult.getString("email"),
                                        jsonResult.getString("mobile_number"),
                                        jsonResult.getString("birthday"),
                                        jsonResult.getString("gender"),
                                        jsonResult.getString("location"),
                                        last_app,
                                        jsonResult.getString("old_member_id"),
                                        Des.getSecretKey(),
                                        "Android");

                                // The returned MemberData takes the member id and profile fields
                                // from the server reply rather than from the profile request, and
                                // carries the um2 cookie without Des.encode.
                                return new MemberData(getCookies("um2", login_connection),
                                        jsonResult.getString("member_id"),
                                        Build.SERIAL,
                                        jsonResult.getString("big_udn_id"),
                                        sns_type,
                                        uid,
                                        token_for_business,
                                        uid,
                                        jsonResult.getString("name"),
                                        jsonResult.getString("link"),
                                        jsonResult.getString("profile_picture"),
                                        jsonResult.getString("email"),
                                        jsonResult.getString("mobile_number"),
                                        jsonResult.getString("birthday"),
                                        jsonResult.getString("gender"),
                                        jsonResult.getString("location"),
                                        last_app,
                                        jsonResult.getString("old_member_id"),
                                        "Android");

                            }

                        } else {
                            // A non-200 reply reports its status, such as "status: 500", as the
                            // failure code.
                            if (jsonObject.has("status")) {
                                login_message = "status: " + jsonObject.getString("status");
                            }
                            return null;
                        }
                    } else {
                        // Reached when the profile reply has no usable account.
                        login_message = "member data error";
                        return null;
                    }
                }
            } else {
                // Reached only when type matched none of the three login types.
                login_message = "url is null";
            }

        } catch (Exception e) {
            // Any exception ends here with its message, including a required JSON field read with
            // getString that is missing.
            login_message = "Exception: "+e.getMessage();
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Runs on the main thread after doInBackground and sends a non-null result to onLoginSuccess
     * and null to onLoginFailed with login_message.
     */
    @Override
    public void onPostExecute(MemberData data) {
        super.onPostExecute(data);

        if (data != null) {
            mListener.onLoginSuccess(data);
        } else {
            mListener.onLoginFailed(login_message);
        }

    }

    /**
     * The code argument of onLoginFailed is the login_message text, which can be null.
     */
    public interface LoginListener {
        void onLoginSuccess(MemberData data);
        void onLoginFailed(String code);
    }
}
