/*
 * Reads one web-login account's stored row on a background thread and passes it to an optional
 * listener as WebMemberData. SecretHelper's flag decides whether the stored um2 and cookies
 * columns are decrypted. When the values are plain, the task writes encrypted copies back and
 * still returns the plain values. A missing row or any exception produces null.
 */
package com.galmebex.tools.snslogin.member;

import android.database.Cursor;
import android.os.AsyncTask;

import com.galmebex.tools.snslogin.sqlite.WebMemberDBHelper;
import com.galmebex.tools.snslogin.utils.SecretHelper;

public class GetWebMemberDataTask extends AsyncTask<String, Void, WebMemberData> {

    public interface OnGetMemberDataListener {
        void onFinished(WebMemberData webMemberData);
    }

    /**
     * Used both to look up the row and to key the write-back of encrypted values.
     */
    private String mAccount;
    private WebMemberDBHelper webMemberDBHelper;
    private OnGetMemberDataListener mListener;

    public GetWebMemberDataTask(WebMemberDBHelper webMemberDBHelper, String mAccount) {
        this.webMemberDBHelper = webMemberDBHelper;
        this.mAccount = mAccount;
    }

    public void setOnGetMemberDataListener(OnGetMemberDataListener mListener) {
        this.mListener = mListener;
    }

    @Override
    public WebMemberData doInBackground(String... strings) {
        try {
            // The arguments to execute() are ignored, because the account comes from the
            // constructor.
            Cursor cursor = webMemberDBHelper.getMemberData(mAccount);
            if (cursor.moveToFirst() && cursor.getCount() != 0) {

                String um2 = cursor.getString(cursor.getColumnIndexOrThrow("um2"));
                String cookies = cursor.getString(cursor.getColumnIndexOrThrow("cookies"));

                SecretHelper secretHelper = new SecretHelper(webMemberDBHelper.context);
                // When true, the stored um2 and cookies are taken as ciphertext and decrypted
                // before use.
                if (secretHelper.isEncryptUm2()) {

                    um2 = secretHelper.decrypt(um2);
                    cookies = secretHelper.decrypt(cookies);

                } else {

                    // stored values are still plain: save them encrypted, keep the plain ones for the result
                    String encryptedUm2 = webMemberDBHelper.encryptValue(um2);
                    String encryptedCookies = webMemberDBHelper.encryptValue(cookies);

                    webMemberDBHelper.updateUm2ByAccount(mAccount, encryptedCookies, encryptedUm2);
                }

                WebMemberData data = new WebMemberData();
                data.setAccount(mAccount);
                data.setEmail(cursor.getString(cursor.getColumnIndexOrThrow("email")));
                data.setUm2(um2);
                data.setCookies(cookies);
                data.setActiveService(cursor.getString(cursor.getColumnIndexOrThrow("active_service")));
                data.setTokenBusiness(cursor.getString(cursor.getColumnIndexOrThrow("token_business")));
                data.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow("avatar")));
                data.setBindingMember(cursor.getString(cursor.getColumnIndexOrThrow("binding_member")));
                data.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                String member_from = cursor.getString(cursor.getColumnIndexOrThrow("member_from"));

                // Status, message and origin are read only for rows with a member_from value.
                // Otherwise they keep whatever WebMemberData holds by default.
                if (member_from != null) {
                    data.setStatus(cursor.getString(cursor.getColumnIndexOrThrow("status")));
                    data.setMessage(cursor.getString(cursor.getColumnIndexOrThrow("messaage")));
                    data.setFrom(WebMemberData.WebMemberFrom.getFromForString(member_from));
                }

                cursor.close();
                return data;
            }

            // Reached only when no row matches the account, after which the method returns null.
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onPostExecute(WebMemberData webMemberData) {
        super.onPostExecute(webMemberData);

        if (mListener != null) {
            mListener.onFinished(webMemberData);
        }
    }
}
