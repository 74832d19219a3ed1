/*
 * Posts a Facebook access token together with site_id and site to the FbLoginCheck endpoint on a
 * worker thread, and hands the parsed JSON reply to an optional listener on the UI thread. The
 * endpoint is chosen by the shared PublicVariable.isOfficial flag and passed through
 * App2.rewriteUrl. Any network or parse error becomes null, which the listener receives as the
 * message "error".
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

public class GetFbLoginCheck extends AsyncTask<Void, Void, JSONObject> {
    private final String access_token;
    private final String site_id;
    private final String site_name;
    /**
     * Nullable; when it is unset, onPostExecute only writes an error log.
     */
    @Nullable private OnMemberCheckListener mListener;

    public GetFbLoginCheck(String access_token, String site_id, String site_name) {
        this.access_token = access_token;
        this.site_id = site_id;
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

        FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
        mFormBodyBuilder.add("access_token", access_token);
        mFormBodyBuilder.add("site_id", site_id);
        // The site name goes under the form key "site", not "site_name".
        mFormBodyBuilder.add("site", site_name);
        FormBody mFormBody = mFormBodyBuilder.build();

        Request.Builder mRequestBuilder = new Request.Builder();
        // isOfficial is read from the shared PublicVariable when the request is built on the
        // worker thread.
        mRequestBuilder.url(App2.rewriteUrl(MemberApiConnection.FbLoginCheck(PublicVariable.isOfficial)));
        mRequestBuilder.method("POST", mFormBody);

        Request request = mRequestBuilder.build();
        try {
            // A missing body, an I/O failure or non-JSON text all throw here; each is logged and
            // turned into null.
            String jData = client.newCall(request).execute().body().string();
            return new JSONObject(jData);
        } catch (Exception e) {
            Misc.logE("GetFbLoginCheck.doInBackground(): e = " + e);
            return null;
        }
    }

    @Override
    public void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A null result from doInBackground is the only failure signal; a JSON reply is passed on
        // as success whatever it contains.
        if (mListener != null) {
            if (result != null)
                mListener.onReceiveSuccess(result);
            else
                mListener.onReceiveFailed("error");
        } else {
            Misc.logE("GetFbLoginCheck.doInBackground(): mListener == null");
        }
    }

    public interface OnMemberCheckListener {
        void onReceiveSuccess(JSONObject responseData);
        void onReceiveFailed(String errorMsg);
    }
}
