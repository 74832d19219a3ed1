/*
 * Posts a LINE access token with client_type=android, site_id and site to the lineLoginCheck
 * endpoint on a worker thread, and hands the parsed JSON reply to an optional listener on the UI
 * thread. The endpoint follows the shared PublicVariable.isOfficial flag and is passed through
 * App2.rewriteUrl. A null body is checked explicitly and, like any exception, ends as null, which
 * the listener receives as "error".
 */
package com.galmebex.tools.snslogin.task;

import android.os.AsyncTask;

import androidx.annotation.NonNull;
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
import okhttp3.ResponseBody;

public class GetLineLoginCheck extends AsyncTask<Void, Void, JSONObject> {
    @NonNull private final String access_token;
    @NonNull private final String site_id;
    @NonNull private final String site_name;
    /**
     * Nullable; with no listener, onPostExecute logs and discards the result.
     */
    @Nullable private OnMemberCheckListener mListener;

    public GetLineLoginCheck(@NonNull String access_token, @NonNull String site_id, @NonNull String site_name){

        this.access_token = access_token;
        this.site_id = site_id;
        this.site_name = site_name;
    }

    public void setOnDataReceiveListener(@Nullable OnMemberCheckListener listener){

        this.mListener = listener;
    }

    @Override
    public JSONObject doInBackground(Void... voids) {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = b.build();

        FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
        mFormBodyBuilder.add("access_token",access_token);
        mFormBodyBuilder.add("client_type", "android");
        mFormBodyBuilder.add("site_id",site_id);
        mFormBodyBuilder.add("site",site_name);
        FormBody mFormBody = mFormBodyBuilder.build();
        // isOfficial is read from PublicVariable on the worker thread when the URL is built.
        String url = MemberApiConnection.lineLoginCheck(PublicVariable.isOfficial);
        Request.Builder mRequestBuilder = new Request.Builder();
        mRequestBuilder.url(App2.rewriteUrl(url));
        mRequestBuilder.method("POST",mFormBody);
        Request request = mRequestBuilder.build();

        try{
            ResponseBody b2 = client.newCall(request).execute().body();
            // A missing body returns null without an exception, so the listener gets the same
            // "error" failure as for a network fault.
            if (b2 != null) {
                String jData = b2.string();
                return new JSONObject(jData);
            } else {
                Misc.logE("GetLineLoginCheck.doInBackground(): body == null");
                return null;
            }
        }catch (Exception e){

            // Only the exception's string form is logged, with no stack trace.
            Misc.logE("GetLineLoginCheck.doInBackground(): e = " + e);
            return null;
        }

    }

    @Override
    public void onPostExecute(JSONObject jsonObject) {
        // Runs on the UI thread without calling super, whose AsyncTask version does nothing. Any
        // JSON object, whatever it contains, counts as success.
        if (mListener != null) {
            if (jsonObject != null) {
                mListener.onReceiveSuccess(jsonObject);
            } else {
                mListener.onReceiveFailed("error");
            }
        }else{

            Misc.logE("GetLineLoginCheck.onPostExecute(): mListener == null");
        }
    }

    public interface OnMemberCheckListener {
        void onReceiveSuccess(@NonNull JSONObject responseData);
        void onReceiveFailed(@NonNull String errorMsg);
    }
}
