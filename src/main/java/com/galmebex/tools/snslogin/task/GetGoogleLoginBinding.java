/*
 * Posts a Google login binding request on a worker thread and returns the parsed JSON reply to an
 * optional listener on the UI thread. The form carries the six constructor values plus
 * client_type=android, and Misc.needPasswdBinding(site_name) decides whether the real password is
 * sent. The endpoint is chosen by the shared PublicVariable.isOfficial flag and passed through
 * App2.rewriteUrl. Errors produce null, and onPostExecute reports null as "error" or logs when no
 * listener is set.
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

public class GetGoogleLoginBinding extends AsyncTask<Void, Void, JSONObject> {
    private final String access_token;
    private final String site_id;
    private final String password;
    private final String email;
    private final String cas_id;
    private final String site_name;
    @Nullable private OnMemberCheckListener mListener;

    public GetGoogleLoginBinding(String access_token, String site_id, String password,
            String email, String cas_id, String site_name) {
        this.access_token = access_token;
        this.site_id = site_id;
        this.password = password;
        this.email = email;
        this.cas_id = cas_id;
        this.site_name = site_name;
    }

    public void setOnDataReceiveListener(OnMemberCheckListener listener) {
        this.mListener = listener;
    }

    @Override
    public JSONObject doInBackground(Void... voids) {

        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = b.build();

        FormBody mFormBody;
        Misc.dProcD("================================================");
        Misc.dProcD("GetGoogleLoginBinding.doInBackground(): site_name = " + site_name);
        // For sites without password binding, the password field holds the literal text "null" and
        // show_pd=false is added. Otherwise the real password is sent without show_pd. Both
        // branches send client_type=android.
        if (!Misc.needPasswdBinding(site_name)) {
            FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
            mFormBodyBuilder.add("access_token", access_token);
            mFormBodyBuilder.add("site_id", site_id);
            mFormBodyBuilder.add("password", "null");
            mFormBodyBuilder.add("email", email);
            mFormBodyBuilder.add("cas_id", cas_id);
            mFormBodyBuilder.add("site", site_name);
            mFormBodyBuilder.add("client_type", "android");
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
            mFormBodyBuilder.add("client_type", "android");
            mFormBody = mFormBodyBuilder.build();
        }

        Request.Builder mRequestBuilder = new Request.Builder();
        // The endpoint depends on PublicVariable.isOfficial at the moment this runs on the worker
        // thread.
        mRequestBuilder.url(App2.rewriteUrl(MemberApiConnection.GoogleLoginBinding(PublicVariable.isOfficial)));
        mRequestBuilder.method("POST", mFormBody);

        Request request = mRequestBuilder.build();
        try {
            // A null body, a network failure or a reply that is not a JSON object throws, is
            // logged below and ends as null.
            String jData = client.newCall(request).execute().body().string();
            return new JSONObject(jData);
        } catch (Exception e) {
            Misc.logE("GetGoogleLoginBinding.doInBackground(): e = " + e);
            return null;
        }
    }

    @Override
    public void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Runs on the UI thread; any non-null JSON counts as success, and the server's own status
        // fields are left for the listener to read.
        if (mListener != null) {
            if (result != null)
                mListener.onReceiveSuccess(result);
            else
                mListener.onReceiveFailed("error");
        } else {
            Misc.logE("GetGoogleLoginBinding.doInBackground(): mListener == null");
        }
    }

    public interface OnMemberCheckListener {
        void onReceiveSuccess(JSONObject responseData);
        void onReceiveFailed(String errorMsg);
    }
}
