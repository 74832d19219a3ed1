package com.galmebex.tools.snslogin.task;

import android.os.AsyncTask;

import androidx.annotation.Nullable;

import com.galmebex.tools.snslogin.MemberApiConnection;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin._tmp.Misc;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import w6.FormBody;
import w6.OkHttpClient;
import w6.RealCall;
import w6.Request;

/**
 * Checks a Google login; logs only whether a token is present, not its value.
 */
public class GetGoogleLoginCheck extends AsyncTask<Void, Void, JSONObject> {
    private final String access_token;
    private final String site_id;
    private final String site_name;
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
        // Logs a boolean so the token itself never reaches the log.
        Misc.dProcD("GetGoogleLoginCheck.doInBackground(): access_token set = " + (access_token != null));
        Misc.dProcD("GetGoogleLoginCheck.doInBackground(): site_id = " + site_id);
        Misc.dProcD("GetGoogleLoginCheck.doInBackground(): site_name = " + site_name);

        OkHttpClient.Builder b = new OkHttpClient.Builder();
        b.b(30, TimeUnit.SECONDS);
        OkHttpClient client = new OkHttpClient(b);

        FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
        mFormBodyBuilder.a("access_token",access_token);
        mFormBodyBuilder.a("site_id",site_id);
        mFormBodyBuilder.a("site",site_name);
        // client_type "android" is sent with every check request.
        mFormBodyBuilder.a("client_type","android");
        FormBody mFormBody = mFormBodyBuilder.build();

        Request.Builder mRequestBuilder = new Request.Builder();
        mRequestBuilder.url(MemberApiConnection.GoogleLoginCheck(PublicVariable.isOfficial));
        mRequestBuilder.method("POST",mFormBody);

        Request request = mRequestBuilder.build();
        try{
            String jData = RealCall.newRealCall(client,request,false).execute().body.string();
            // The full response text is written to the debug log before parsing.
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
        // Without a listener the outcome is only logged.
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
