/*
 * Sends requests to the member register/bind endpoint and returns each one as an RxJava Observable
 * of the Retrofit response. Every overload resolves the MEMBER_REG_BIND URL for appId and isDebug,
 * splits it into host and path with ApiManager, and builds an OkHttpClient through
 * ApiHelper.ClinetBuild. It then passes the path and its own set of request fields to
 * ApiManager.Load. Overloads that take a Context hand it to the client builder, while the Test
 * ones build without one. Only the two overloads that send appId, memberId and deviceId add a
 * basic-auth interceptor, and only for the app_money_edn release build.
 */
package com.galmebex.tools.snslogin.retrofit.model;

import android.content.Context;

import com.galmebex.tools.snslogin.MemberNativeApiConnection;
import com.galmebex.tools.snslogin.retrofit.ApiHelper;
import com.galmebex.tools.snslogin.retrofit.ApiManager;
import com.galmebex.tools.snslogin.retrofit.BasicAuthInterceptor;
import com.galmebex.tools.snslogin.retrofit.data.MemberRegBindResultData;

import io.reactivex.Observable;

import retrofit2.Response;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class MemberRegBindModel implements BaseModel {
	private static final String TAG = "MemberRegBindModel";
	
	public MemberRegBindModel() {}
	
	/**
	 * Holds no subscription or other resource, so there is nothing to release.
	 */
	@Override
	public void onDestory() {
		
	}
	
	/**
	 * Sends appId, memberId and deviceId. appId must be non-null, because equals is called on it.
	 */
	public Observable<Response<MemberRegBindResultData>> loadMemberRegBindJson(Context context, String appId, boolean isDebug, String memberId, String deviceId, Interceptor... interceptors) {
		
		String memberUrl = MemberNativeApiConnection.MEMBER_REG_BIND(appId, isDebug);
		String host = ApiManager.getUrlDomain(memberUrl);
		String path = ApiManager.getUrlPath(memberUrl);

		OkHttpClient client = null;
		if(appId.equals("app_money_edn") && !isDebug) {
			// basic auth is appended after the given interceptors
			BasicAuthInterceptor basicAuthInterceptor = new BasicAuthInterceptor("mobile", "YOUR_API_PASSWORD");
			// interceptors is read here without a null check. Example: one caller interceptor
			// gives interceptorNum 2, so index 0 copies it and index 1 takes the basic-auth
			// interceptor.
			int interceptorNum = interceptors.length + 1;
			Interceptor[] interceptorsAdd = new Interceptor[interceptorNum];			
			for(int i = 0; i < interceptorNum; i++) {
				if(i == interceptorNum - 1) {
					interceptorsAdd[i] = basicAuthInterceptor;
				} else {
					interceptorsAdd[i] = interceptors[i];
				}
			}
			client = new ApiHelper.ClinetBuild(context).setInterceptors(interceptorsAdd).builder();			
		} else {
			// A null or empty interceptor array falls through to a client that has only the
			// builder's own settings.
			if(interceptors != null && interceptors.length != 0) {
				client = new ApiHelper.ClinetBuild(context).setInterceptors(interceptors).builder();
			} else {
				client = new ApiHelper.ClinetBuild(context).builder();
			}
		}
		
		return
		new ApiManager.Load()
		.setHttpClient(client)
		.initRetrofit(host)
		.getMemberRegBindResultObe(path, appId, memberId, deviceId);
	}
	
	/**
	 * Same request and interceptor handling as the Context overload above, but the client builder
	 * gets no Context.
	 */
	public Observable<Response<MemberRegBindResultData>> loadMemberRegBindJsonTest(String appId, boolean isDebug, String memberId, String deviceId, Interceptor... interceptors) {
		
		String memberUrl = MemberNativeApiConnection.MEMBER_REG_BIND(appId, isDebug);
		String host = ApiManager.getUrlDomain(memberUrl);
		String path = ApiManager.getUrlPath(memberUrl);

		OkHttpClient client = null;
		if(appId.equals("app_money_edn") && !isDebug) {
			// basic auth is appended after the given interceptors
			BasicAuthInterceptor basicAuthInterceptor = new BasicAuthInterceptor("mobile", "YOUR_API_PASSWORD");
			int interceptorNum = interceptors.length + 1;
			Interceptor[] interceptorsAdd = new Interceptor[interceptorNum];			
			for(int i = 0; i < interceptorNum; i++) {
				if(i == interceptorNum - 1) {
					interceptorsAdd[i] = basicAuthInterceptor;
				} else {
					interceptorsAdd[i] = interceptors[i];
				}
			}
			client = new ApiHelper.ClinetBuild().setInterceptors(interceptorsAdd).builder();			
		} else {
			if(interceptors != null && interceptors.length != 0) {
				client = new ApiHelper.ClinetBuild().setInterceptors(interceptors).builder();
			} else {
				client = new ApiHelper.ClinetBuild().builder();
			}
		}
		
		return
		new ApiManager.Load()
		.setHttpClient(client)
		.initRetrofit(host)
		.getMemberRegBindResultObe(path, appId, memberId, deviceId);
	}
	
	/**
	 * Sends the larger field set: deviceId, uid, token, appId, memberId, fileParameter and
	 * mobileNumber. No basic-auth interceptor is added here for any appId. This is the only
	 * overload in this class that sets cookie type 101.
	 */
	public Observable<Response<MemberRegBindResultData>> loadMemberRegBindJson(Context context, String deviceId, String uid, String token, String appId, boolean isDebug, String memberId, String fileParameter, String mobileNumber, Interceptor... interceptors) {
		String memberUrl = MemberNativeApiConnection.MEMBER_REG_BIND(appId, isDebug);
		String host = ApiManager.getUrlDomain(memberUrl);
		String path = ApiManager.getUrlPath(memberUrl);

		OkHttpClient client = null;		
		if(interceptors != null && interceptors.length != 0) {
			client = new ApiHelper.ClinetBuild(context).setCookieType(101).setInterceptors(interceptors).builder();
		} else {
			client = new ApiHelper.ClinetBuild(context).setCookieType(101).builder();
		}
		
		return
		new ApiManager.Load()
		.setHttpClient(client)
		.initRetrofit(host)
		.getMemberRegBindResultObe(path, deviceId, uid, token, appId, memberId, fileParameter, mobileNumber);
	}
	
	/**
	 * Same request fields as the Context overload above, but built without a Context and without
	 * cookie type 101.
	 */
	public Observable<Response<MemberRegBindResultData>> loadMemberRegBindJsonTest(String deviceId, String uid, String token, String appId, boolean isDebug, String memberId, String fileParameter, String mobileNumber, CallBackFromModel callBackFromModel, Interceptor... interceptors) {
		String memberUrl = MemberNativeApiConnection.MEMBER_REG_BIND(appId, isDebug);
		String host = ApiManager.getUrlDomain(memberUrl);
		String path = ApiManager.getUrlPath(memberUrl);

		OkHttpClient client = null;		
		if(interceptors != null && interceptors.length != 0) {
			client = new ApiHelper.ClinetBuild().setInterceptors(interceptors).builder();
		} else {
			client = new ApiHelper.ClinetBuild().builder();
		}
		
		return
		new ApiManager.Load()
		.setHttpClient(client)
		.initRetrofit(host)
		.getMemberRegBindResultObe(path, deviceId, uid, token, appId, memberId, fileParameter, mobileNumber);
	}
	
	/**
	 * Sends inUm, appId, deviceId, uid and token. isDebug only selects the URL, and no basic-auth
	 * interceptor is added.
	 */
	public Observable<Response<MemberRegBindResultData>> loadMemberRegBindJsonTest(String inUm, String appId, boolean isDebug, String deviceId, String uid, String token, Interceptor... interceptors) {
		String memberUrl = MemberNativeApiConnection.MEMBER_REG_BIND(appId, isDebug);
		String host = ApiManager.getUrlDomain(memberUrl);
		String path = ApiManager.getUrlPath(memberUrl);

		OkHttpClient client = null;		
		if(interceptors != null && interceptors.length != 0) {
			client = new ApiHelper.ClinetBuild().setInterceptors(interceptors).builder();
		} else {
			client = new ApiHelper.ClinetBuild().builder();
		}
		
		return
		new ApiManager.Load()
		.setHttpClient(client)
		.initRetrofit(host)
		.getMemberRegBindResultObe(path, inUm, appId, deviceId, uid, token);
	}
	
	/**
	 * Context counterpart of the inUm overload above, with the same fields and the same
	 * interceptor handling.
	 */
	public Observable<Response<MemberRegBindResultData>> loadMemberRegBindJson(Context context, String inUm, String appId, boolean isDebug, String deviceId, String uid, String token, Interceptor... interceptors) {
		String memberUrl = MemberNativeApiConnection.MEMBER_REG_BIND(appId, isDebug);
		String host = ApiManager.getUrlDomain(memberUrl);
		String path = ApiManager.getUrlPath(memberUrl);

		OkHttpClient client = null;		
		if(interceptors != null && interceptors.length != 0) {
			client = new ApiHelper.ClinetBuild(context).setInterceptors(interceptors).builder();
		} else {
			client = new ApiHelper.ClinetBuild(context).builder();
		}
		
		return
		new ApiManager.Load()
		.setHttpClient(client)
		.initRetrofit(host)
		.getMemberRegBindResultObe(path, inUm, appId, deviceId, uid, token);
	}
}
