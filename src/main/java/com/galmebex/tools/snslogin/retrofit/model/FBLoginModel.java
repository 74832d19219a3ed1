/*
 * Builds the Retrofit request for the FBLogin member endpoint and returns it as an Observable
 * without subscribing, so the caller decides when and on which threads it runs. The URL depends on
 * site and isOfficial. The HTTP client carries the caller's interceptors plus, for one site
 * outside official mode, basic authentication.
 */
package com.galmebex.tools.snslogin.retrofit.model;

import com.galmebex.tools.snslogin.MemberNativeApiConnection;
import com.galmebex.tools.snslogin.retrofit.ApiHelper;
import com.galmebex.tools.snslogin.retrofit.ApiManager;
import com.galmebex.tools.snslogin.retrofit.BasicAuthInterceptor;
import com.galmebex.tools.snslogin.retrofit.data.FBLoginResultData;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class FBLoginModel implements BaseModel{
    private final static String TAG = "FBLoginModel";
    private Disposable disposable;
    private String result = "";

    public Observable<Response<FBLoginResultData>> loadFBLoginJson(String site, boolean isOfficial, String token, Interceptor ... interceptors) {
        String URL = MemberNativeApiConnection.FB_LOGIN(site, isOfficial);
        String urlDomain = ApiManager.getUrlDomain(URL);
        String urlPath = ApiManager.getUrlPath(URL);
        OkHttpClient client = null;
        if (site.equals("app_money_edn") && !isOfficial) {
            // Basic auth goes after the caller's interceptors
            BasicAuthInterceptor mAuth = new BasicAuthInterceptor("BASIC_AUTH_USER", "BASIC_AUTH_PASSWORD");
            // With two caller interceptors a and b the array becomes [a, b, auth], since only the
            // final index takes mAuth.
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
            // With no interceptors, the client is built with the helper's defaults only.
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
                .getFBLoginResultObe(urlPath, token, site);
    }

    /**
     * Nothing to release: the Observable is handed to the caller, who owns its subscription.
     */
    @Override
    public void onDestory() {
    }
}
