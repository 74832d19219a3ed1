/*
 * Builds Retrofit requests for the member-bind endpoint, sending email, password, siteName, source
 * and openid, and returns them as Observables for the caller to subscribe to. Both methods pick
 * the URL from siteName and isOfficial and assemble the HTTP client the same way, adding basic
 * authentication after the caller's interceptors for "app_money_edn" outside official mode.
 * loadMemberBindJson passes a Context to the client builder and logs the request values.
 * loadMemberBindJsonTest builds the client without a Context.
 */
package com.galmebex.tools.snslogin.retrofit.model;

import android.content.Context;

import com.galmebex.tools.snslogin.MemberNativeApiConnection;
import com.galmebex.tools.snslogin.retrofit.ApiHelper;
import com.galmebex.tools.snslogin.retrofit.ApiManager;
import com.galmebex.tools.snslogin.retrofit.BasicAuthInterceptor;
import com.galmebex.tools.snslogin.retrofit.data.MemberBindResultData;
import app.util3.Logger;

import io.reactivex.Observable;

import retrofit2.Response;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class MemberBindModel implements BaseModel{
    private final static String TAG = "MemberBindModel";

    /**
     * Returns without subscribing; the caller owns the subscription and chooses its threads.
     */
    public Observable<Response<MemberBindResultData>> loadMemberBindJson(Context mContext, String email, String password, String siteName, boolean isOfficial, String source, String openid, Interceptor ... interceptors) {
        Logger.debug(TAG, "loadMemberBindJson mContext: " + mContext);
        String URL = MemberNativeApiConnection.MEMBER_BIND(siteName, isOfficial);
        String urlDomain = ApiManager.getUrlDomain(URL);
        String urlPath = ApiManager.getUrlPath(URL);
        OkHttpClient client = null;
        if (siteName.equals("app_money_edn") && !isOfficial) {
            // Basic auth goes after the caller's interceptors
            BasicAuthInterceptor mAuth = new BasicAuthInterceptor("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            // With one caller interceptor a the array becomes [a, auth]; with none it holds only
            // the auth interceptor.
            Interceptor [] mInterceptor = new Interceptor[interceptors.length + 1];
            for (int idx = 0; idx < mInterceptor.length; idx++) {
                if (idx == (mInterceptor.length-1)) {
                    mInterceptor[idx] = mAuth;
                } else {
                    mInterceptor[idx] = interceptors[idx];
                }
            }
            // The Context is passed to the client builder here and in both branches below.
            client = new ApiHelper.ClinetBuild(mContext)
                    .setInterceptors(mInterceptor).builder();
        } else {
            // With no interceptors, the client uses the helper's defaults only.
            if (interceptors == null || interceptors.length == 0) {
                client = new ApiHelper.ClinetBuild(mContext).builder();
            } else {
                client = new ApiHelper.ClinetBuild(mContext)
                        .setInterceptors(interceptors).builder();
            }
        }
        Logger.debug(TAG, "email: " + email + ", siteName: " + siteName + ", source: " + source + ", openid: " + openid);

        return new ApiManager.Load()
                .setHttpClient(client)
                .initRetrofit(urlDomain)
                .getMemberBindResultObe(urlPath, email, password, siteName, source, openid);
    }

    /**
     * Sends the same request as loadMemberBindJson, but builds the client without a Context in
     * every branch and logs nothing.
     */
    public Observable<Response<MemberBindResultData>> loadMemberBindJsonTest(String email, String password, String siteName, boolean isOfficial, String source, String openid, Interceptor ... interceptors) {
        String URL = MemberNativeApiConnection.MEMBER_BIND(siteName, isOfficial);
        String urlDomain = ApiManager.getUrlDomain(URL);
        String urlPath = ApiManager.getUrlPath(URL);
        OkHttpClient client = null;
        if (siteName.equals("app_money_edn") && !isOfficial) {
            BasicAuthInterceptor mAuth = new BasicAuthInterceptor("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            // Same ordering as above: the caller's interceptors come first and basic auth takes
            // the last slot.
            Interceptor [] mInterceptor = new Interceptor[interceptors.length + 1];
            for (int idx = 0; idx < mInterceptor.length; idx++) {
                if (idx == (mInterceptor.length-1)) {
                    mInterceptor[idx] = mAuth;
                } else {
                    mInterceptor[idx] = interceptors[idx];
                }
            }
            client = new ApiHelper.ClinetBuild()
                    .setInterceptors(mInterceptor).builder();
        } else {
            if (interceptors == null || interceptors.length == 0) {
                client = new ApiHelper.ClinetBuild().builder();
            } else {
                client = new ApiHelper.ClinetBuild()
                        .setInterceptors(interceptors).builder();
            }
        }

        return new ApiManager.Load()
                .setHttpClient(client)
                .initRetrofit(urlDomain)
                .getMemberBindResultObe(urlPath, email, password, siteName, source, openid);
    }

    /**
     * No subscription is held here, so there is nothing to release.
     */
    @Override
    public void onDestory() {
    }
}
