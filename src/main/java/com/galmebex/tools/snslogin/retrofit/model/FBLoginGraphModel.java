/*
 * Logs in with Facebook, reads the user's Graph profile and requires it to contain a non-empty
 * email. It then calls the FBLogin member endpoint through FBLoginModel and returns the server's
 * result to a CallBackFromModel as JSON, with cookies and Facebook fallback values added. One
 * RxJava chain carries the steps: the login callback starts it, and the Graph JSON is kept in
 * fbGraphJson both for the email gate and for filling blanks in the server reply. The Observer
 * runs on the Android main thread and stores its Disposable so that onDestory can cancel the
 * chain.
 */
package com.galmebex.tools.snslogin.retrofit.model;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.tools.snslogin.retrofit.ApiHelper;
import com.galmebex.tools.snslogin.retrofit.ApiManager;
import com.galmebex.tools.snslogin.retrofit.data.FBLoginResultData;
import app.util3.Logger;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class FBLoginGraphModel implements BaseModel{
    private final static String TAG = "FBLoginGraphModel";
    private Disposable disposable;
    /**
     * fbResult becomes the outgoing JSON in onNext, null when the server body is missing, or the
     * error message; onComplete reports it only when it is not null.
     */
    private String fbGraphJson = "", fbResult = "", fbEmail = "";
    private Gson gson;

    public void loginAndCheckBinding(Context mContext, LoginManager loginManager, CallbackManager callbackManager, String site, boolean isOfficial, final CallBackFromModel callBackFromModel) {
        // Built for each login with HTML escaping off, so characters such as = or & in tokens and
        // cookies stay literal in the JSON.
        gson = new GsonBuilder().disableHtmlEscaping().create();

        // Subscribed at the end of this call; the first stage waits for the Facebook callback
        // before anything else runs.
        Observable
                .create(new ObservableOnSubscribe<LoginResult>() {
                    @Override
                    public void subscribe(final ObservableEmitter<LoginResult> emitter) throws Exception {
                        // Success emits one LoginResult and completes; SDK errors pass through the
                        // stream to the Observer's onError.
                        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                emitter.onNext(loginResult);
                                emitter.onComplete();
                            }

                            @Override
                            public void onCancel() {
                                Logger.debug(TAG, "fb_login_cancel");
                                // A cancel goes straight to the callback with "fb_login_cancel"
                                // and does not signal the emitter, so the Observer's onError and
                                // onComplete are not called for a cancel.
                                if (callBackFromModel != null) {
                                    callBackFromModel.onFailure("fb_login_cancel");
                                }
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Logger.debug(TAG, "FB " + error.toString());
                                // An authorization error also logs the SDK out before the error is
                                // forwarded.
                                if (error instanceof FacebookAuthorizationException) {
                                    LoginManager.getInstance().logOut();
                                }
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
                        // Runs on a Schedulers.newThread thread because of the observeOn above, so
                        // the blocking Graph call stays off the caller's thread.
                        final AccessToken accessToken = loginResult.getAccessToken();
                        Profile profile = Profile.getCurrentProfile();
                        Logger.debug(TAG, "profile: " + profile);
                        // The email gate and onNext both read fbGraphJson, so they rely on this
                        // callback having stored the JSON by the time executeAndWait returns.
                        GraphRequest request = GraphRequest.newMeRequest(
                                accessToken,
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        Logger.debug(TAG, "GraphRequest onCompleted response: " + response.toString());
                                        fbGraphJson = object.toString();
                                        Logger.debug(TAG, "GraphRequest onCompleted json: " + object.toString());
                                        String uId = AccessToken.getCurrentAccessToken().getUserId();
                                        String appId = AccessToken.getCurrentAccessToken().getApplicationId();
                                        Logger.debug(TAG, "GraphRequest onCompleted uId: " + uId);
                                        Logger.debug(TAG, "GraphRequest onCompleted appId: " + appId);
                                    }
                                });

                        Bundle paramers = new Bundle();
                        paramers.putString("fields", "id,name,link,email");
                        request.setParameters(paramers);

                        // executeAndWait blocks until the Graph call finishes, and its
                        // GraphResponse is emitted as a single item.
                        return Observable.just(request.executeAndWait());
                    }
                  })
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<GraphResponse, Observable<Response<FBLoginResultData>>>() {
                    @Override
                    public Observable<Response<FBLoginResultData>> apply(GraphResponse response) {
                        // Email gate: a profile with no email key, or with an empty one, fails
                        // with "noEmail" before any server call, e.g. {"id":"42","name":"A"} ends
                        // in onFailure("noEmail"); unparsable JSON fails with the JSONException
                        // instead.
                        try {
                            JSONObject jsonObject = new JSONObject(fbGraphJson);
                            if(jsonObject.has("email")) {
                                String email = jsonObject.optString("email");
                                if (email.equals("")) {
                                    return Observable.error(new Exception("noEmail"));
                                }
                            } else {
                                return Observable.error(new Exception("noEmail"));
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            return Observable.error(ex);
                        }
                        Logger.debug(TAG, "GraphResponse: " + response);
                        String urlDomain = ApiManager.getUrlDomain("https://member-api.example/member/wbs/FBLogin");
                        String urlPath = ApiManager.getUrlPath("https://member-api.example/member/wbs/FBLogin");
                        // The token comes from the SDK's current access token, which the login has
                        // set.
                        String token = AccessToken.getCurrentAccessToken().getToken();
                        Logger.debug(TAG, "flatMap mContext: " + mContext);
                        Logger.debug(TAG, "site: " + site);
                        // FBLoginModel picks the URL and the HTTP client from site and isOfficial;
                        // this model only passes the values through.
                        Observable<Response<FBLoginResultData>> fbLoginResultObe =
                                new FBLoginModel().loadFBLoginJson(site, isOfficial, token);

                        return fbLoginResultObe;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<FBLoginResultData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(Response<FBLoginResultData> responseResponse) {
                        Logger.debug(TAG, "onNext");
                        String cookie = ApiHelper.getCookies(responseResponse);
                        HashSet<String> getCookieSet = ApiHelper.getCookieSet(responseResponse);
                        FBLoginResultData data = responseResponse.body();
                        // A response without a body, which Retrofit gives for a non-2xx reply, is
                        // reported with the HTTP status message, and fbResult is set to null so
                        // that onComplete stays silent.
                        if (data == null) {
                            fbResult = null;
                            if (callBackFromModel != null) {
                                callBackFromModel.onFailure(responseResponse.message());
                            }
                            return;
                        }
                        if (data != null) {
                            // If the server returned no access token, the current Facebook token
                            // is put in its place.
                            if (data.getAccessToken() == null || data.getAccessToken().equals("")) {
                                data.setAccessToken(AccessToken.getCurrentAccessToken().getToken());
                            }
                            data.setCookie(cookie);
                            data.setCookieSet(getCookieSet);
                            try {
                                // Blank email and uid fields are filled from the Graph profile,
                                // while values the server did return are kept; a parse failure is
                                // logged and leaves the server values unchanged.
                                JSONObject jsonObject = new JSONObject(fbGraphJson);
                                if (data.getEmail() == null || data.getEmail().equals("")) {
                                    if (jsonObject.has("email")) {
                                        String email = jsonObject.optString("email");  // Get data from fbGraphJson if it is empty from fbLoginResultData
                                        data.setEmail(email);
                                    }
                                }
                                if (data.getUid() == null || data.getUid().equals("")) {
                                    if (jsonObject.has("id")) {
                                        String id = jsonObject.optString("id");  // Get data from fbGraphJson if it is empty from fbLoginResultData
                                        data.setUid(id);
                                    }
                                }
                            } catch (JSONException e) {
                                Logger.debug(TAG, "onNext error: " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        // A null body has already gone to onFailure above, so data is not null here.
                        fbResult = gson.toJson(data);
                        Logger.debug(TAG, "onNext fbResult: " + fbResult);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "onError");
                        // Receives failures from the login, the email gate and the server call,
                        // and passes their message (such as "noEmail") on.
                        fbResult = e.getMessage();
                        Logger.debug(TAG, "onError: " + fbResult);

                        if (callBackFromModel != null) {
                            callBackFromModel.onFailure(fbResult);
                        }
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug(TAG, "onComplete fbResult2: " + fbResult);
                        // Parses fbResult back into FBLoginResultData only in order to log it.
                        if (fbResult != null) {
                            FBLoginResultData result = gson.fromJson(fbResult, FBLoginResultData.class);
                            Logger.debug(TAG, "onComplete FBLoginResultData: " + result);
                        }
                        // After a missing body fbResult is null, so onResponse is skipped; if no
                        // item arrived, the initial empty string is passed.
                        if (callBackFromModel != null && fbResult != null) {
                            callBackFromModel.onResponse(fbResult);
                        }
                    }

                });
    }

    @Override
    public void onDestory() {
        // Null until the chain has been subscribed.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
