/*
 * Posts the um2 value as a single form field named "data" to the Profile endpoint chosen by
 * isOfficial. doInBackground returns the parsed JSON reply, or null on any error, and the listener
 * is told when the task starts and how it ended. setOnDataReceiveListener must be called before
 * execute(), because both onPreExecute and onPostExecute call the listener without a null check.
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

public class GetProfile extends AsyncTask<Void, Void, JSONObject> {
    private Context mContext;
    private String um2;
    /**
     * Passed to MemberApiConnection.Profile to choose the endpoint; it is fixed per task, not read
     * from a shared flag.
     */
    private boolean isOfficial;
    private OnMemberCheckListener mListener;

    public GetProfile(Context context,String um2,boolean isOfficial){
        this.mContext = context;
        this.um2 = um2;
        this.isOfficial = isOfficial;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before the request and throws NullPointerException if no listener
        // was set.
        mListener.onReceiveTaskStart();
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
        // This check sits outside the try block, so a null um2 ends the background work with an
        // exception instead of a failure callback, and onPostExecute does not run.
        if (um2 == null) {
            throw new NullPointerException("value == null");
        }
        // form body with a single "data" field; the builder form-encodes the name and the value
        mFormBody = new FormBody.Builder().add("data", um2).build();

        Request.Builder mRequestBuilder = new Request.Builder();
        mRequestBuilder.url(App2.rewriteUrl(MemberApiConnection.Profile(isOfficial)));
        mRequestBuilder.method("POST",mFormBody);

        Request request = mRequestBuilder.build();
        try{
            // A null body, a network failure or a reply that is not a JSON object throws, and the
            // catch turns it into null.
            String jData = client.newCall(request).execute().body().string();
            JSONObject result = new JSONObject(jData);
            return result;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(JSONObject result) {
        super.onPostExecute(result);
        // A null result is reported only as the fixed message "error"; the underlying exception
        // appears just in the printed stack trace.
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
