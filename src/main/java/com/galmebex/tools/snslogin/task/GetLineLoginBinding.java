/*
 * Posts a LINE login binding request on a worker thread and returns the parsed JSON reply to an
 * optional listener on the UI thread. The six constructor values are marked @NonNull and go into a
 * form with client_type=android. Misc.needPasswdBinding(site_name) decides whether the real
 * password or the literal "null" is sent. The endpoint is chosen by the shared
 * PublicVariable.isOfficial flag and passed through App2.rewriteUrl. A missing body or any
 * exception yields null, which onPostExecute reports as "error".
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

public class GetLineLoginBinding extends AsyncTask<Void, Void, JSONObject> {
    @NonNull private final String access_token;
    @NonNull private final String site_id;
    @NonNull private final String password;
    @NonNull private final String email;
    @NonNull private final String cas_id;
    @NonNull private final String site_name;
    /**
     * The only optional field; when it is null, the result is logged and dropped.
     */
    @Nullable private OnMemberCheckListener mListener;

    public GetLineLoginBinding(
            @NonNull String access_token, @NonNull String site_id, @NonNull String password,
            @NonNull String email, @NonNull String cas_id, @NonNull String site_name) {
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
        Misc.dProcD("GetLineLoginBinding.doInBackground(): site_name = " + site_name);
        // Without password binding, "null" is sent as the password and show_pd=false is added.
        // With password binding, the real password is sent and show_pd is left out.
        if (!Misc.needPasswdBinding(site_name)) {
            FormBody.Builder mFormBodyBuilder = new FormBody.Builder();
            mFormBodyBuilder.add("access_token", access_token);
            // FormBody keeps insertion order, so client_type follows access_token in the encoded
            // body in both branches.
            mFormBodyBuilder.add("client_type", "android");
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
            mFormBodyBuilder.add("client_type", "android");
            mFormBodyBuilder.add("site_id", site_id);
            mFormBodyBuilder.add("password", password);
            mFormBodyBuilder.add("email", email);
            mFormBodyBuilder.add("cas_id", cas_id);
            mFormBodyBuilder.add("site", site_name);
            mFormBody = mFormBodyBuilder.build();
        }

        // The endpoint is chosen from PublicVariable.isOfficial at the time this line runs on the
        // worker thread.
        String url = MemberApiConnection.lineLoginBinding(PublicVariable.isOfficial);

        Request.Builder mRequestBuilder = new Request.Builder();
        mRequestBuilder.url(App2.rewriteUrl(url));
        mRequestBuilder.method("POST",mFormBody);
        Request request = mRequestBuilder.build();

        try {
            ResponseBody b2 = client.newCall(request).execute().body();
            // A null response body is checked here and logged directly instead of surfacing as an
            // exception.
            if (b2 != null) {
                String jData = b2.string();
                return new JSONObject(jData);
            } else {
                Misc.logE("GetLineLoginBinding.doInBackground(): body == null");
                return null;
            }
        } catch (Exception e) {
            // Network errors and JSON parse errors are both printed and logged, then reported as
            // null.
            e.printStackTrace();

            Misc.logE("GetLineLoginBinding.doInBackground(): e = " + e);
            return null;
        }

    }

    @Override
    public void onPostExecute(JSONObject jsonObject) {
        // Does not call super.onPostExecute; the AsyncTask base method has an empty body, so
        // nothing is skipped.
        if (mListener != null) {
            if (jsonObject != null) {
                mListener.onReceiveSuccess(jsonObject);
            } else {
                mListener.onReceiveFailed("error");
            }
        }else{

            Misc.logE("GetLineLoginBinding.onPostExecute(): mListener == null");
        }
    }

    public interface OnMemberCheckListener {
        void onReceiveSuccess(JSONObject responseData);
        void onReceiveFailed(String errorMsg);
    }
}
