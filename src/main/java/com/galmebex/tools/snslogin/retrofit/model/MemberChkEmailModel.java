/*
 * Sends a request to the member email-check endpoint and returns it as an RxJava Observable of the
 * Retrofit response. loadMemberChkEmailJson resolves the endpoint URL from appId and isDebug and
 * splits it into host and path. It then builds an OkHttpClient with cookie type 101 plus any
 * caller interceptors, and lets ApiManager.Load issue the call. The app_money_edn release build
 * also gets a basic-auth interceptor placed last in the chain.
 */
package com.galmebex.tools.snslogin.retrofit.model;

import com.galmebex.tools.snslogin.MemberNativeApiConnection;
import com.galmebex.tools.snslogin.retrofit.ApiHelper;
import com.galmebex.tools.snslogin.retrofit.ApiManager;
import com.galmebex.tools.snslogin.retrofit.BasicAuthInterceptor;
import com.galmebex.tools.snslogin.retrofit.data.MemberChkEmailResultData;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class MemberChkEmailModel implements BaseModel {
	private static final String TAG = "MemberChkEmailModel";
	/**
	 * onDestory disposes this only when it is non-null, so calling onDestory before anything is
	 * stored here does nothing.
	 */
	private Disposable disposable;
	private String result = "";
	public static final String UDN_HAS_EMAIL = "200";
	public static final String UDN_HAS_NOT_EMAIL = "001";
	
	public MemberChkEmailModel() {}
	
	@Override
	public void onDestory() {
		if(disposable != null) {
			disposable.dispose();
		}
	}
	
	public Observable<Response<MemberChkEmailResultData>> loadMemberChkEmailJson(String appId, boolean isDebug, String deviceId, String inUm, Interceptor... interceptors) {
		
		String memberChkEmail = MemberNativeApiConnection.MEMBER_CHK_EMAIL(appId, isDebug);
		String host = ApiManager.getUrlDomain(memberChkEmail);
		String path = ApiManager.getUrlPath(memberChkEmail);

		OkHttpClient client = null;
		// appId must be non-null, because equals is called on it. On this branch interceptors must
		// also be non-null, because its length is read without a check.
		if(appId.equals("app_money_edn") && !isDebug) {
			// basic auth is appended after the given interceptors
			BasicAuthInterceptor basicAuthInterceptor = new BasicAuthInterceptor("mobile", "YOUR_API_PASSWORD");
			int interceptorNum = interceptors.length + 1;
			Interceptor[] interceptorsAdd = new Interceptor[interceptorNum];			
			// With two caller interceptors, interceptorNum is 3: slots 0 and 1 copy them in order
			// and slot 2 gets the basic-auth interceptor.
			for(int i = 0; i < interceptorNum; i++) {
				if(i == interceptorNum - 1) {
					interceptorsAdd[i] = basicAuthInterceptor;
				} else {
					interceptorsAdd[i] = interceptors[i];
				}
			}
			client = new ApiHelper.ClinetBuild().setCookieType(101).setInterceptors(interceptorsAdd).builder();			
		} else {
			if(interceptors != null && interceptors.length != 0) {
				client = new ApiHelper.ClinetBuild().setCookieType(101).setInterceptors(interceptors).builder();
			} else {
				client = new ApiHelper.ClinetBuild().setCookieType(101).builder();
			}
		}
		
		// The literal "Y" is sent as a fixed request argument alongside deviceId and inUm.
		return
		new ApiManager.Load()
		.setHttpClient(client)
		.initRetrofit(host)
		.getMemberChkEmailResultObe(path, "Y", deviceId, inUm);
	}
}
