/*
 * Verifies a mobile auth code as an Android AsyncTask. onPreExecute tells the listener the task
 * has started. doInBackground sends a GET whose query carries id, authcode and registerFromSite to
 * the endpoint chosen by isOfficial. onPostExecute passes the parsed JSON, or the string "error",
 * back to the listener. The listener must be set before execute(), because the start and result
 * callbacks call it without a null check.
 */
package com.galmebex.tools.snslogin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.galmebex.tools.snslogin.MemberApiConnection;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import appbase.App2;

public class AuthMobileCode extends AsyncTask<Void, Void, JSONObject> {
    private Context mContext;
    private String id;
    private String authcode;
    private String registerFromSite;
    /**
     * Passed to MemberApiConnection.AuthMobileCode to pick the endpoint base; it is fixed per task
     * instead of being read from a shared flag.
     */
    private boolean isOfficial;
    private OnMemberCheckListener mListener;

    public AuthMobileCode(Context context, String id, String authcode,String registerFromSite, boolean isOfficial){
        this.mContext = context;
        this.id = id;
        this.authcode = authcode;
        this.registerFromSite = registerFromSite;
        this.isOfficial = isOfficial;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground and throws NullPointerException if
        // setOnDataReceiveListener was not called first.
        mListener.onReceiveTaskStart();
    }

    public void setOnDataReceiveListener(OnMemberCheckListener listener) {
        this.mListener = listener;
    }

    @Override
    public JSONObject doInBackground(Void... voids) {

        OkHttpClient.Builder b = new OkHttpClient.Builder();
        // Only connecting is limited to 30 seconds; read and write timeouts keep OkHttp's
        // defaults.
        b.connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = b.build();

        // The form body is built but not sent; the request below is a GET.
        FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
        mFormBodyBuilder.add("id ", id);
        mFormBodyBuilder.add("authcode ", authcode);
        mFormBodyBuilder.add("registerFromSite ", registerFromSite);
        FormBody mFormBody = mFormBodyBuilder.build();
        //使用GET時使用
        String url = MemberApiConnection.AuthMobileCode(isOfficial) + "?id=" + id + "&authcode=" + authcode + "&registerFromSite=" + registerFromSite;
        Request.Builder mRequestBuilder = new Request.Builder();
        // The assembled URL is passed through App2.rewriteUrl, so the request goes to whatever
        // address that method returns.
        mRequestBuilder.url(App2.rewriteUrl(url));
        mRequestBuilder.method("GET", null);
        Request request = mRequestBuilder.build();
        try {
            // execute() blocks this worker thread. A network error, a null body or a reply that is
            // not a JSON object all land in the catch block and yield null.
            String jData = client.newCall(request).execute().body().string();

            JSONObject result = new JSONObject(jData);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // Any failure in doInBackground arrives here as null and is reported only as the fixed
        // message "error"; the cause appears just in the printed stack trace.
        if (result != null) {
            mListener.onReceiveSuccess(result);
        } else {
            mListener.onReceiveFailed("error");
        }
    }

    public interface OnMemberCheckListener {
        void onReceiveTaskStart();
        void onReceiveSuccess(JSONObject responseData);
        void onReceiveFailed(String errorMsg);
    }
}
