package com.galmebex.tools.snslogin.task;

import android.content.Context;
import android.os.AsyncTask;

import com.galmebex.tools.snslogin.MemberApiConnection;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import w6.FormBody;
import w6.OkHttpClient;
import w6.RealCall;
import w6.Request;
import w6.r_2;

/**
 * Posts um2 as a single "data" field to the profile endpoint.
 */
public class GetProfile extends AsyncTask<Void, Void, JSONObject> {
    private Context mContext;
    private String um2;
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
        // mListener must be set before execute(), or this line throws.
        mListener.onReceiveTaskStart();
    }

    public void setOnDataReceiveListener(OnMemberCheckListener listener) {
        this.mListener = listener;
    }

    @Override
    public JSONObject doInBackground(Void... voids) {
        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.b(30, TimeUnit.SECONDS);
        OkHttpClient client = new OkHttpClient(b);

        FormBody mFormBody;
        ArrayList<String> names = new ArrayList<>();
        ArrayList<String> values = new ArrayList<>();
        // A null um2 throws on the background thread, outside the try, so no "error" callback
        // follows.
        if (um2 == null) {
            throw new NullPointerException("value == null");
        }
        // form body with a single "data" field, built from encoded name/value lists
        names.add(r_2.c("data", null));
        // The value is passed through r_2.c before use, in the same way as the name.
        values.add(r_2.c(um2, null));
        mFormBody = new FormBody(names, values);

        Request.Builder mRequestBuilder = new Request.Builder();
        mRequestBuilder.url(MemberApiConnection.Profile(isOfficial));
        mRequestBuilder.method("POST",mFormBody);

        Request request = mRequestBuilder.build();
        try{
            String jData = RealCall.newRealCall(client,request,false).execute().body.string();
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
        // A null listener would throw here as well; only a null result routes to onReceiveFailed.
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
