/*
 * Reports an app start to a record API in the background. doInBackground packs four string
 * arguments into a JSON object, encrypts it with a public key fetched through PublicKeyHelper,
 * posts it with OkHttp, and returns whether the server answered status 200. A loginStatus from
 * that reply is kept in a field and passed with the result to the ResultListener in onPostExecute.
 */
package com.galmebex.tools.snslogin.member;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;

import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.encrypt.AES;
import com.galmebex.tools.snslogin.encrypt.RSA;
import com.galmebex.tools.snslogin.lambda.PublicKeyHelper;

import java.net.URL;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONObject;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import appbase.App2;
import okhttp3.Response;
import okhttp3.FormBody;

public class StartAppTask extends AsyncTask<String, Void, Boolean> {

    private ResultListener mListener;
    private Context mContext;
    /**
     * Set by doInBackground only on a 200 reply that carries loginStatus; otherwise the listener
     * gets null.
     */
    private String loginStatus = null;
    private String AWS_Cognito_ID;

    public StartAppTask(Context context, String Cognito_ID) {
        this.mContext = context;
        this.AWS_Cognito_ID = Cognito_ID;
    }

    /**
     * Same scheme as the login task: a new key string encrypts the data with AES, RSA encrypts
     * that key, and both are Base64-encoded without wrapping or padding; any exception gives null.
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

    public void setResultListener(ResultListener listener) {
        this.mListener = listener;
    }

    @Override
    public Boolean doInBackground(String... strings) {

        try {

            URL start_app_url = new URL(PublicVariable.udn_start_app_record_api);
            // The same flag selects the test endpoint here and the test public key below.
            if(!PublicVariable.udn_mobile_official_api) {
                start_app_url = new URL(PublicVariable.udn_start_app_record_api_test);
            }

            // 將每一個參數轉成json
            String data_0 = strings[0];
            String data_1 = strings[1];
            String data_2 = strings[2];
            String data_3 = strings[3];

            JSONObject json = new JSONObject();
            json.put("value0",data_0)
                    .put("value1",data_1)
                    .put("value2",data_2)
                    .put("value3",data_3);

            // 取得public key後讓json data 加密
            PublicKeyHelper keyHelper = new PublicKeyHelper(mContext, AWS_Cognito_ID);
            JSONObject publickey = null;
            if(!PublicVariable.udn_mobile_official_api) {
                publickey = keyHelper.getPublicKeyTest();
            } else {
                publickey = keyHelper.getPublicKey();
            }
            JSONObject jsonEnData = RSA_AES_ENCRYPT(publickey.getString("key"), json.toString());

            // A failed encryption returns false before any request is sent.
            if(jsonEnData==null){
                return false;
            }
            // 用okhttp將加密資料傳到後台
            OkHttpClient okHttpClient = new OkHttpClient();
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("data", jsonEnData.getString("data"));
            bodyBuilder.add("key", jsonEnData.getString("key"));
            bodyBuilder.add("id", String.valueOf(publickey.getInt("id")));
            FormBody requestBodyUpload = bodyBuilder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(App2.rewriteUrl(start_app_url.toString()));
            requestBuilder.method("POST", requestBodyUpload);
            Response response = okHttpClient.newCall(requestBuilder.build()).execute();
            JSONObject jsonObject = new JSONObject(response.body().string());

            // getString coerces a numeric status, so 200 and "200" both count as success.
            if (jsonObject.has("status") && jsonObject.getString("status").equals("200")) {

                // Either branch stores loginStatus whenever the reply contains it, so a timeout
                // code and any other value are passed on alike.
                if(jsonObject.has("loginStatus") && jsonObject.getString("loginStatus").equals(PublicVariable.udn_login_status_timeout_code)) {
                    loginStatus = jsonObject.getString("loginStatus");
                } else if(jsonObject.has("loginStatus")) {
                    loginStatus = jsonObject.getString("loginStatus");
                }
                return true;
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        // Unlike the login task, a missing listener is tolerated here.
        if(mListener!=null) {
            mListener.onFinished(aBoolean, loginStatus);
        }

    }

    public interface ResultListener {
        void onFinished(Boolean success, String login_status);
    }
}
