/*
 * Posts a Google access token with site_id, site and client_type=android to the GoogleLoginCheck
 * endpoint on a worker thread, and hands the parsed JSON reply to an optional listener on the UI
 * thread. The endpoint follows the shared PublicVariable.isOfficial flag and is passed through
 * App2.rewriteUrl. A failure at any step becomes null, which onPostExecute reports as "error" or,
 * without a listener, only logs.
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

public class GetGoogleLoginCheck extends AsyncTask<Void, Void, JSONObject> {
    private final String access_token;
    private final String site_id;
    private final String site_name;
    /**
     * Nullable; onPostExecute checks it before each callback.
     */
    @Nullable private OnMemberCheckListener mListener;

    public GetGoogleLoginCheck(String access_token,String site_id,String site_name){

        this.access_token = access_token;
        this.site_id = site_id;
        this.site_name = site_name;
    }

    public void setOnDataReceiveListener(@Nullable OnMemberCheckListener listener){

        this.mListener = listener;
    }

    @Override
    public JSONObject doInBackground(Void... voids) {
        Misc.dProcD("================================================");
        // Only whether a token is present is logged, not its value, while site_id and site_name
        // are logged as they are.
        Misc.dProcD("GetGoogleLoginCheck.doInBackground(): access_token set = " + (access_token != null));
        Misc.dProcD("GetGoogleLoginCheck.doInBackground(): site_id = " + site_id);
        Misc.dProcD("GetGoogleLoginCheck.doInBackground(): site_name = " + site_name);

        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = b.build();

        FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
        mFormBodyBuilder.add("access_token",access_token);
        mFormBodyBuilder.add("site_id",site_id);
        mFormBodyBuilder.add("site",site_name);
        // client_type=android is sent with every check request from this task.
        mFormBodyBuilder.add("client_type","android");
        FormBody mFormBody = mFormBodyBuilder.build();

        Request.Builder mRequestBuilder = new Request.Builder();
        // isOfficial is read from PublicVariable when the request is built, on the worker thread.
        mRequestBuilder.url(App2.rewriteUrl(MemberApiConnection.GoogleLoginCheck(PublicVariable.isOfficial)));
        mRequestBuilder.method("POST",mFormBody);

        Request request = mRequestBuilder.build();
        try{
            // A null body or an I/O error throws into the catch block and yields null.
            String jData = client.newCall(request).execute().body().string();
            // The full response text is written to the debug log before parsing, so even a reply
            // that fails to parse as JSON is visible there.
            Misc.dProcD("GetGoogleLoginCheck.doInBackground(): jsonData = " + jData);
            return new JSONObject(jData);
        }catch (Exception e){
            Misc.logE("GetGoogleLoginCheck.doInBackground(): e = " + e);
            return null;
        }

    }

    @Override
    public void onPostExecute(JSONObject jsonObject) {
        super.onPostExecute(jsonObject);
        // The listener, when present, gets exactly one callback: success with the JSON, or failure
        // with "error" when doInBackground returned null.
        if (mListener != null) {
            if (jsonObject != null) {
                mListener.onReceiveSuccess(jsonObject);
            } else {
                mListener.onReceiveFailed("error");
            }
        }else{
            Misc.logE("GetGoogleLoginCheck.doInBackground(): mListener == null");
        }
    }

    public interface OnMemberCheckListener {
        void onReceiveSuccess(JSONObject responseData);
        void onReceiveFailed(String errorMsg);
    }
}
