/*
 * Posts a Facebook login binding request in the background and reports the parsed JSON reply to an
 * optional listener on the UI thread. doInBackground builds a form from the six constructor
 * values, and the password field depends on Misc.needPasswdBinding(site_name). The form is posted
 * to the endpoint picked by the shared PublicVariable.isOfficial flag after App2.rewriteUrl, and
 * any error makes the method return null. onPostExecute turns null into an "error" failure
 * callback, and it only logs when no listener is set.
 */
package com.galmebex.tools.snslogin.task;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.galmebex.tools.snslogin.MemberApiConnection;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin._tmp.Misc;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import appbase.App2;

public class GetFbLoginBinding extends AsyncTask<Void, Void, JSONObject> {
    private final String access_token;
    private final String site_id;
    private final String password;
    private final String email;
    private final String cas_id;
    private final String site_name;
    /**
     * May stay null; onPostExecute checks it and logs instead of calling back, so setting a
     * listener is optional.
     */
    @Nullable private OnMemberCheckListener mListener;

    public GetFbLoginBinding(
            String access_token, String site_id, String password,
            String email, String cas_id, String site_name) {
        this.access_token = access_token;
        this.site_id = site_id;
        this.password = password;
        this.email = email;
        this.cas_id = cas_id;
        this.site_name = site_name;
    }

    public void setOnDataReceiveListener(@Nullable OnMemberCheckListener listener) {
        this.mListener = listener;
    }

    @Override
    public JSONObject doInBackground(Void... voids) {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = b.build();

        FormBody mFormBody;
        Misc.dProcD("================================================");
        Misc.dProcD("GetFbLoginBinding.doInBackground(): site_name = " + site_name);
        // When the site needs no password binding, the literal text "null" is sent as the password
        // and show_pd=false is added. Otherwise the stored password is sent and show_pd is
        // omitted.
        if (!Misc.needPasswdBinding(site_name)) {
            FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
            mFormBodyBuilder.add("access_token", access_token);
            mFormBodyBuilder.add("site_id", site_id);
            mFormBodyBuilder.add("password", "null");
            mFormBodyBuilder.add("email", email);
            mFormBodyBuilder.add("cas_id", cas_id);
            mFormBodyBuilder.add("site", site_name);
            mFormBodyBuilder.add("show_pd", "false");
            mFormBody = mFormBodyBuilder.build();
        } else {
            FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
            mFormBodyBuilder.add("access_token", access_token);
            mFormBodyBuilder.add("site_id", site_id);
            mFormBodyBuilder.add("password", password);
            mFormBodyBuilder.add("email", email);
            mFormBodyBuilder.add("cas_id", cas_id);
            mFormBodyBuilder.add("site", site_name);
            mFormBody = mFormBodyBuilder.build();
        }

        Request.Builder mRequestBuilder = new Request.Builder();
        // PublicVariable.isOfficial is read here on the worker thread when the request is built,
        // not when the task is constructed.
        mRequestBuilder.url(App2.rewriteUrl(MemberApiConnection.FbLoginBinding(PublicVariable.isOfficial)));
        mRequestBuilder.method("POST", mFormBody);

        Request request = mRequestBuilder.build();
        try {
            // A null body, an I/O failure or a reply that is not a JSON object all throw here; the
            // error is logged and null is returned.
            String jData = client.newCall(request).execute().body().string();
            return new JSONObject(jData);
        } catch (Exception e) {
            Misc.logE("GetFbLoginBinding.doInBackground(): e = " + e);
            return null;
        }
    }

    @Override
    public void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Runs on the UI thread. Success and failure are told apart only by whether doInBackground
        // returned null, not by any field inside the JSON.
        if (mListener != null) {
            if (result != null)
                mListener.onReceiveSuccess(result);
            else
                mListener.onReceiveFailed("error");
        } else {
            Misc.logE("GetFbLoginBinding.doInBackground(): mListener == null");
        }
    }

    public interface OnMemberCheckListener {
        void onReceiveSuccess(JSONObject responseData);
        void onReceiveFailed(String errorMsg);
    }
}
