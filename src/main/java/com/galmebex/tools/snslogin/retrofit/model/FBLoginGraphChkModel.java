/*
 * Runs a Facebook login, fetches the user's Graph profile, and calls the FBLogin member endpoint
 * with the access token. It then asks the MemberChkEmail endpoint whether the profile's email is
 * already bound, and hands the final result to a CallBackFromModel as a JSON string. All steps
 * form one RxJava chain: the login callback feeds the Graph request, and the Graph JSON is kept in
 * the fbGraphJson field for the later email check. loginBindingCheckEmail registers on the given
 * LoginManager, so nothing is emitted until that manager reports a login outcome through the
 * CallbackManager. The Observer stores its Disposable so that onDestory can cancel the chain.
 */
package com.galmebex.tools.snslogin.retrofit.model;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.galmebex.tools.snslogin.retrofit.ApiHelper;
import com.galmebex.tools.snslogin.retrofit.ApiManager;
import com.galmebex.tools.snslogin.retrofit.data.FBLoginResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberChkEmailResultData;
import app.util3.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

import retrofit2.Response;

import okhttp3.OkHttpClient;

public class FBLoginGraphChkModel implements BaseModel{
    private final static String TAG = "FBLoginGraphModel";
    private Disposable disposable;
    /**
     * fbGraphJson carries the Graph profile JSON between stages; fbResult holds the outgoing
     * success JSON or the error message until the stream ends.
     */
    private String fbGraphJson = "", fbResult = "";

    /**
     * Check whether the email is already bound after logging in to FB
     */
    public void loginBindingCheckEmail(Context mContext, LoginManager loginManager, CallbackManager callbackManager, String site, final CallBackFromModel callBackFromModel) {
        // The chain is subscribed at the end of this call, but the first stage waits for the
        // Facebook callback, and each later stage starts only after the previous one emits.
        Observable
                .create(new ObservableOnSubscribe<LoginResult>() {
                    @Override
                    public void subscribe(final ObservableEmitter<LoginResult> emitter) throws Exception {
                        // Turns the callback API into the stream: success emits one LoginResult
                        // and completes, while cancel and error both end the stream with an error
                        // that reaches the Observer's onError and then
                        // callBackFromModel.onFailure.
                        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                emitter.onNext(loginResult);
                                emitter.onComplete();
                            }

                            @Override
                            public void onCancel() {
                                Logger.debug(TAG, "FB CANCEL");
                                // "FB CANCEL" is the text the caller's onFailure receives when the
                                // user cancels.
                                emitter.onError(new Exception("FB CANCEL"));
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Logger.debug(TAG, "FB " + error.toString());
                                emitter.onError(error);
                            }
                        });
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<LoginResult, Observable<GraphResponse>>() {
                    @Override
                    public Observable<GraphResponse> apply(LoginResult loginResult) {
                        // Because of observeOn above, this runs on a thread from
                        // Schedulers.newThread, so the blocking executeAndWait below does not run
                        // on the caller's thread.
                        final AccessToken accessToken = loginResult.getAccessToken();
                        Profile profile = Profile.getCurrentProfile();
                        Logger.debug(TAG, "profile: " + profile);
                        // The callback only records and logs; the email-check stage reads
                        // fbGraphJson, so it relies on this callback having stored the JSON by the
                        // time executeAndWait returns.
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // Overwrites the field on each call, so a repeated login
                                        // replaces the previous profile JSON.
                                        fbGraphJson = object.toString();
                                        Logger.debug(TAG, "GraphRequest onCompleted response: " + response.toString());
                                        Logger.debug(TAG, "GraphRequest onCompleted json: " + object.toString());
                                        String uId = AccessToken.getCurrentAccessToken().getUserId();
                                        String appId = AccessToken.getCurrentAccessToken().getApplicationId();
                                        Logger.debug(TAG, "GraphRequest onCompleted uId: " + uId);
                                        Logger.debug(TAG, "GraphRequest onCompleted appId: " + appId);
                                    }
                                });

                        Bundle paramers = new Bundle();
                        // Only id and email of these requested fields are read later, by the
                        // email-check stage.
                        paramers.putString("fields", "id,name,link,email");
                        request.setParameters(paramers);

                        // executeAndWait blocks until the Graph call finishes, and its
                        // GraphResponse is wrapped as a single-item Observable.
                        return Observable.just(request.executeAndWait());
                    }
                  })
                .flatMap(new Function<GraphResponse, Observable<Response<FBLoginResultData>>>() {
                    @Override
                    public Observable<Response<FBLoginResultData>> apply(GraphResponse response) {
                        // The full endpoint URL is split into a base URL for Retrofit and a
                        // relative path for the call.
                        String urlDomain = ApiManager.getUrlDomain("https://member-api.example/member/wbs/FBLogin");
                        String urlPath = ApiManager.getUrlPath("https://member-api.example/member/wbs/FBLogin");
                        // The token is read from the SDK's current access token, which the
                        // successful login has set, rather than from the LoginResult.
                        String token = AccessToken.getCurrentAccessToken().getToken();
                        // A new HTTP client and Retrofit instance are built for each request.
                        OkHttpClient client = new ApiHelper.ClinetBuild(mContext).builder();
                        Logger.debug(TAG, "site: " + site);
                        Observable<Response<FBLoginResultData>> fbLoginResultObe =
                                new ApiManager.Load()
                                        .setHttpClient(client)
                                        .initRetrofit(urlDomain)
                                        .getFBLoginResultObe(urlPath, token, site);

                        return fbLoginResultObe;
                    }
                })
                .flatMap(new Function<Response<FBLoginResultData>, Observable<Response<MemberChkEmailResultData>>>() {
                    @Override
                    public Observable<Response<MemberChkEmailResultData>> apply(Response<FBLoginResultData> response) throws Exception {
                        FBLoginResultData fbLoginResultData = (FBLoginResultData) response.body();
                        // Parses the JSON saved by the Graph callback; a missing id or email stays
                        // an empty string and is still sent, e.g. {"id":"42"} leads to a check
                        // with email "".
                        JSONObject jsonObject = new JSONObject(fbGraphJson);
                        String id = "";
                        String email = "";
                        if (jsonObject.has("id")) {
                            id = jsonObject.optString("id");
                        }
                        if (jsonObject.has("email")) {
                            email = jsonObject.optString("email");
                        }

                        String md5StrForId = null;
                        // The id is hashed before sending; if MD5_32bit2 throws
                        // NoSuchAlgorithmException, getMD5String produces the hash instead.
                        try {
                            md5StrForId = ApiHelper.MD5_32bit2(id);
                        } catch (NoSuchAlgorithmException e) {
                            e.printStackTrace();
                            md5StrForId = ApiHelper.getMD5String(id);
                        }

                        // Start checking whether the email is already bound
                        String urlDomain = ApiManager.getUrlDomain("https://member-api.example/member/wbs/MemberChkEmail");
                        String urlPath = ApiManager.getUrlPath("https://member-api.example/member/wbs/MemberChkEmail");

                        // Fixed value passed to getMemberChkEmailResultObe together with the email
                        // and the hashed id.
                        final String chkForUpdateInfo = "Y";

                        OkHttpClient client = new ApiHelper.ClinetBuild(mContext).builder();

                        return new ApiManager.Load()
                                .setHttpClient(client)
                                .initRetrofit(urlDomain)
                                .getMemberChkEmailResultObe(urlPath, chkForUpdateInfo,email, md5StrForId);
                    }
                })
                .subscribe(new Observer<Response<MemberChkEmailResultData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeping this Disposable lets onDestory cancel whichever stage is
                        // running.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Response<MemberChkEmailResultData> loginResultDataResponse) {
                        // Cookies from the check response are copied onto the body before it is
                        // serialised, so the caller receives them inside the JSON string.
                        String cookie = ApiHelper.getCookies(loginResultDataResponse);
                        MemberChkEmailResultData data = loginResultDataResponse.body();
                        data.setCookie(cookie);
                        data.setCookieSet(ApiHelper.getCookieSet(loginResultDataResponse));
                        Gson gson = new Gson();
                        // The result is only stored here; the callback fires in onComplete, which
                        // follows this single emission.
                        fbResult = gson.toJson(data);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure from any stage lands here, including the cancel exception and
                        // network errors; its message is what onFailure receives.
                        fbResult = e.getMessage();
                        Logger.debug(TAG, "error: " + fbResult);
                        if (callBackFromModel != null) {
                            callBackFromModel.onFailure(fbResult);
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Reports fbResult as set by onNext; if no item arrived, it is still the
                        // empty initial value.
                        Logger.debug(TAG, "fbResult: " + fbResult);
                        if (callBackFromModel != null) {
                            callBackFromModel.onResponse(fbResult);
                        }
                    }

                });
    }

    @Override
    public void onDestory() {
        // Null until the chain has been subscribed, hence the check.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
