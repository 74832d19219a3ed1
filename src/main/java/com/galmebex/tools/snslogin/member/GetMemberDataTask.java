/*
 * Loads one member's profile as a MemberData on a background thread, from either the local SQLite
 * store or a remote member API, and hands it to an optional listener on the main thread. The
 * constructor fixes which source is used and creates the database helper, and execute() must
 * receive the member id as its first argument. On the remote path, the request JSON is encrypted
 * with a fresh AES key, and that key is RSA-encrypted under a public key fetched through
 * PublicKeyHelper. The encrypted payload is then posted as a form. Any failure or empty result
 * yields null instead of an exception.
 */
package com.galmebex.tools.snslogin.member;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Base64;

import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.encrypt.AES;
import com.galmebex.tools.snslogin.encrypt.Des;
import com.galmebex.tools.snslogin.encrypt.RSA;
import com.galmebex.tools.snslogin.lambda.PublicKeyHelper;
import com.galmebex.tools.snslogin.sqlite.MemberDBHelper;

import java.net.URL;
import java.security.interfaces.RSAPublicKey;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import appbase.App2;
import okhttp3.Response;

public class GetMemberDataTask extends AsyncTask<String, Void, MemberData> {

    /**
     * Set once in the constructor. True reads the local database and false calls the remote API.
     */
    private boolean localData;
    private MemberDBHelper memberDBHelper;
    /**
     * Only passed to PublicKeyHelper to fetch the RSA key, so the local path never uses it.
     */
    private String AWS_Cognito_ID;
    private Context mContext;

    /**
     * Optional. If it stays null, the result is computed and then dropped.
     */
    private ResultListener mListener;

    public interface ResultListener {
        void onFinished(MemberData memberData);
    }

    public GetMemberDataTask(Context mContext, String AWS_Cognito_ID, boolean localData) {
        this.mContext = mContext;
        this.AWS_Cognito_ID = AWS_Cognito_ID;
        this.localData = localData;
        memberDBHelper = new MemberDBHelper(mContext);
    }

    /**
     * Hybrid encryption. Each call makes a new AES key string that encrypts the payload, and RSA
     * encrypts that key's bytes. Both results are Base64-encoded without wrapping or padding and
     * stored under "key" and "data". Any exception returns null, which doInBackground treats as
     * failure.
     */
    private JSONObject RSA_AES_ENCRYPT(String publicKey, String data) {
        try {
            String AES_KEY = AES.generateKeyString();

            RSAPublicKey Rsa_public_key = RSA.loadPublicKey(publicKey);
            // The same key bytes encrypt the data here and are RSA-encrypted on the next line, so
            // whoever decrypts the key can decrypt the data.
            byte[] encrypt_data = AES.encrypt(data.getBytes(), AES_KEY.getBytes());
            byte[] encrypt_key = RSA.encryptByPublicKey(AES_KEY.getBytes(), Rsa_public_key);


            JSONObject object = new JSONObject();
            object.put("key", Base64.encodeToString(encrypt_key, Base64.NO_WRAP | Base64.NO_PADDING)).put("data", Base64.encodeToString(encrypt_data, Base64.NO_WRAP | Base64.NO_PADDING));
            return object;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setResultListener(ResultListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public MemberData doInBackground(String... strings) {
        try {
            if (localData) {
                String member_id = strings[0];
                Cursor cursor = memberDBHelper.getMemberData(member_id);
                MemberData data = null;
                // Only the first matching row is used. An empty cursor leaves data null, so an
                // unknown member id returns null.
                if (cursor.moveToFirst() && cursor.getCount() != 0) {

                    // um2 is stored DES-encoded and decoded here, and every other column is read
                    // as stored. getColumnIndexOrThrow throws for a missing column, which ends in
                    // the catch and returns null.
                    data = new MemberData(
                            Des.decode(cursor.getString(cursor.getColumnIndexOrThrow("um2"))),
                            cursor.getString(cursor.getColumnIndexOrThrow("member_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("device_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("big_udn_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sns_type")),
                            cursor.getString(cursor.getColumnIndexOrThrow("sns_account")),
                            cursor.getString(cursor.getColumnIndexOrThrow("token_for_business")),
                            cursor.getString(cursor.getColumnIndexOrThrow("account_number")),
                            cursor.getString(cursor.getColumnIndexOrThrow("name")),
                            cursor.getString(cursor.getColumnIndexOrThrow("link")),
                            cursor.getString(cursor.getColumnIndexOrThrow("profile_picture")),
                            cursor.getString(cursor.getColumnIndexOrThrow("email")),
                            cursor.getString(cursor.getColumnIndexOrThrow("mobile_number")),
                            cursor.getString(cursor.getColumnIndexOrThrow("birthday")),
                            cursor.getString(cursor.getColumnIndexOrThrow("gender")),
                            cursor.getString(cursor.getColumnIndexOrThrow("location")),
                            cursor.getString(cursor.getColumnIndexOrThrow("last_app")),
                            cursor.getString(cursor.getColumnIndexOrThrow("old_member_id")),
                            cursor.getString(cursor.getColumnIndexOrThrow("device_type"))
                    );
                }

                // Runs for both the found and the not-found case before returning.
                cursor.close();
                return data;
            } else {

                // The official-API flag switches the endpoint here and the public-key source below
                // together, so test requests use the test key.
                URL server = new URL(PublicVariable.udn_get_member_data_api);
                if (!PublicVariable.udn_mobile_official_api) {
                    server = new URL(PublicVariable.udn_get_member_data_api_test);
                }

                String member_id = strings[0];
                JSONObject requestJSON = new JSONObject();
                // The member id goes under "value1", the same key MemberData.getJSONObjectData
                // uses for member_id.
                requestJSON.put("value1", member_id);
                PublicKeyHelper mPublicKeyHelper = new PublicKeyHelper(mContext, AWS_Cognito_ID);
                JSONObject publicKeyObject;

                if (PublicVariable.udn_mobile_official_api) {
                    publicKeyObject = mPublicKeyHelper.getPublicKey();
                } else {
                    publicKeyObject = mPublicKeyHelper.getPublicKeyTest();
                }
                // publicKeyObject needs a string "key" and an integer "id". A missing field or a
                // null object throws, and the catch returns null.
                JSONObject dataJSONObject = RSA_AES_ENCRYPT(publicKeyObject.getString("key"), requestJSON.toString());
                if (dataJSONObject == null)
                    return null;

                OkHttpClient client = new OkHttpClient();
                FormBody.Builder formBuilder = new FormBody.Builder();
                formBuilder.add("data", dataJSONObject.getString("data"));
                formBuilder.add("key", dataJSONObject.getString("key"));
                // The key id travels with the ciphertext, so the request states which public key
                // encrypted it.
                formBuilder.add("id", String.valueOf(publicKeyObject.getInt("id")));

                FormBody formBody = formBuilder.build();

                Request.Builder builder = new Request.Builder();
                builder.url(App2.rewriteUrl(server.toString()));
                builder.method("POST", formBody);

                Request request = builder.build();
                // A blocking call, allowed only because doInBackground runs off the main thread.
                Response response = client.newCall(request).execute();

                JSONObject resultJSON = new JSONObject(response.body().string());

                // Success needs status "200" as a string and a non-empty result array. Any other
                // reply falls through to the final return null.
                if (resultJSON.has("status") && resultJSON.getString("status").equals("200") && resultJSON.has("result") && resultJSON.getJSONArray("result").length() != 0) {

                    // Only the first result entry is read. um2 is left null on this path, the
                    // device id comes from Build.SERIAL, and the device type is fixed to
                    // "Android".
                    return new MemberData(
                            null,
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("member_id"),
                            Build.SERIAL,
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("big_udn_id"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("sns_type"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("sns_account"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("token_for_business"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("sns_account"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("name"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("link"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("profile_picture"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("email"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("mobile_number"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("birthday"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("gender"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("location"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("last_app"),
                            resultJSON.getJSONArray("result").getJSONObject(0).getString("old_member_id"),
                            "Android"
                    );

                }
            }


        } catch (Exception e) {
            // Network, JSON, crypto and cursor errors all end here as null, so a caller cannot
            // tell a failure from a member that was not found.
            e.printStackTrace();
            return null;
        }

        return null;
    }

    @Override
    public void onPostExecute(MemberData memberData) {
        super.onPostExecute(memberData);
        if (mListener != null) {
            mListener.onFinished(memberData);
        }

    }
}
