/*
 * Drives the member login flows for an activity. Retrofit requests run through RxJava off the main
 * thread. Each response and its cookies become a JSON string in the shared result field, which is
 * handed to a MemberJsonResponseListener on the main thread. showDialog maps a login status to a
 * message. It may then call activityResult, which stores the member through saveMemberData and
 * finishes the activity with the member JSON. The load methods share the disposable, result, gson
 * and model fields, so each matching OnDestory method disposes whichever subscription was made
 * last.
 */
package com.galmebex.tools.snslogin.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin._tmp.Misc;
import com.galmebex.tools.snslogin.member.WebMemberData;
import com.galmebex.tools.snslogin.retrofit.AddCookiesInterceptor;
import com.galmebex.tools.snslogin.retrofit.ApiHelper;
import com.galmebex.tools.snslogin.retrofit.callback.MemberJsonResponseListener;
import com.galmebex.tools.snslogin.retrofit.data.FBLoginResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberChkEmailResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberRegBindResultData;
import com.galmebex.tools.snslogin.retrofit.model.FBLoginModel;
import com.galmebex.tools.snslogin.retrofit.model.MemberChkEmailModel;
import com.galmebex.tools.snslogin.retrofit.model.MemberRegBindModel;
import com.galmebex.tools.snslogin.sqlite.WebMemberDBHelper;
import app.util3.Logger;
import com.galmebex.tools.snslogin.view.callback.LoginStatusListener;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.security.NoSuchAlgorithmException;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

public class MemberListActViewModel {

    private static final String TAG = "MemberListActViewModel";

    /**
     * Prefix put before the reg-bind JSON in result when binding does not return status 200. That
     * string still reaches onLoginSuccess, so listeners must check for this prefix to tell failure
     * from success.
     */
    public static final String MEMBER_REG_ERROR_KEY = "MemberRegErrorData:";
    /**
     * Site name given to the constructor. showDialog passes this field to activityResult, which
     * otherwise takes the site as a parameter.
     */
    private String siteName = "";

    /**
     * Subscription of the most recent load call. Every onSubscribe overwrites it, whichever method
     * started the request.
     */
    private Disposable disposable;
    /**
     * Last JSON built by any load call. onComplete hands it to the listener, so a call that
     * completes without onNext passes on whatever was stored before.
     */
    private String result;

    private MemberChkEmailModel memberChkEmailModel;
    private MemberRegBindModel memberRegBindModel;
    private FBLoginModel fbLoginModel;

    private Gson gson;

    public MemberListActViewModel(String siteName) {
        this.siteName = siteName;
    }

    /**
     * 確認成功登入的會員資料, 成功會轉到member page
     */
    public void activityResult(final Activity mActivity, String status, String json, String siteName, int callbackLoginType) {
        Log.d("Member", "site:" + siteName);
        JSONObject mJsonObject = null;

        Log.d("Member", "site json:" + json);
        // Only SNS login types parse, save and rewrite the site JSON here. A member (UDN) login
        // passes its json straight through to the result.
        if (callbackLoginType != LoginStatusListener.UDN_LOGIN) {
            try {
                JSONObject siteJsonObject = new JSONObject(json);
                JSONObject cookiesObject = null;

                // This value is set on the member before saving, and saveMemberData sets it again
                // from callbackLoginType.
                WebMemberData.WebMemberFrom from;
                switch (callbackLoginType) {
                    case LoginStatusListener.FB_LOGIN: {
                        from = WebMemberData.WebMemberFrom.FB;
                        break;
                    }
                    case LoginStatusListener.GOOGLE_LOGIN:
                        from = WebMemberData.WebMemberFrom.GOOGLE;
                        break;
                    case LoginStatusListener.LINE_LOGIN:
                        from = WebMemberData.WebMemberFrom.Line;
                        break;
                    case LoginStatusListener.UDN_LOGIN:
                    default: {
                        from = WebMemberData.WebMemberFrom.UDN;

                        break;
                    }
                }

                WebMemberData webMemberData = FBLoginResultData.newParseForWebMemberData(siteJsonObject);
                webMemberData.setFrom(from);
                // The member is stored before the cookies key is read below. If that read then
                // throws, the activity is cancelled even though the member has already been saved.
                saveMemberData(mActivity, webMemberData, false, callbackLoginType);


                // getJSONObject throws JSONException when cookies is absent or not an object,
                // which ends in the catch below. Otherwise the object is replaced, under the same
                // key, by the value FBLoginResultData.getCookies builds from it.
                cookiesObject = siteJsonObject.getJSONObject("cookies");
                siteJsonObject.remove("cookies");
                siteJsonObject.put("cookies", FBLoginResultData.getCookies(cookiesObject));
                Log.d("Member", "site cookie updated");

                mJsonObject = siteJsonObject;
            } catch (JSONException e) {
                e.printStackTrace();
                Misc.logE("MemberListActViewModel.activityResult(): e = " + e);

                // Invalid site JSON cancels the result and closes the activity without returning
                // any member JSON.
                mActivity.setResult(Activity.RESULT_CANCELED);
                mActivity.finish();

                return;
            }
        }


        Intent mResultIntent = new Intent();
        Bundle mResultBundle = new Bundle();
        // Example: a FB login (802) for site app_money_edn is still saved above, but the raw json
        // is returned. For any other site the rewritten JSON is returned. mJsonObject is non-null
        // here for every non-UDN type, because a parse failure already returned.
        if (callbackLoginType == LoginStatusListener.UDN_LOGIN || siteName.equals("app_money_edn"))
            mResultBundle.putString("memberDataJson", json);
        else
            mResultBundle.putString("memberDataJson", mJsonObject.toString());

        mResultBundle.putString("memberDataStatus", status);
        mResultIntent.putExtras(mResultBundle);
        // The caller reads memberDataJson and memberDataStatus from the result extras that come
        // with RESULT_OK.
        mActivity.setResult(Activity.RESULT_OK, mResultIntent);
        mActivity.finish();
    }

    /**
     * 釋放 checkEmail 的資源
     */
    public void checkEmailOnDestory() {
        if (memberChkEmailModel != null)
            memberChkEmailModel.onDestory();

        // The shared subscription may belong to a later load call rather than to checkEmail.
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * Mvvm memberChkEmailJson Call
     */
    public void loadCheckEmail(final Context mContext, String siteName, boolean isOfficial,
                               FBLoginResultData loginResultData, final MemberJsonResponseListener responseListener) {
        memberChkEmailModel = new MemberChkEmailModel();
        gson = new GsonBuilder().disableHtmlEscaping().create();
        String md5Source;
        String uuidMd5Source;
        try {
            // The uid is hashed with MD5_32bit2. If the MD5 algorithm is unavailable, getMD5String
            // hashes it instead.
            md5Source = ApiHelper.MD5_32bit2(loginResultData.getUid());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            md5Source = ApiHelper.getMD5String(loginResultData.getUid());
        }

        // The value passed as uuidMd5Source is the email itself, not a hash.
        uuidMd5Source = loginResultData.getEmail();

        // The request runs on the io scheduler, and every callback below runs on the main thread.
        memberChkEmailModel.loadMemberChkEmailJson(siteName, isOfficial, uuidMd5Source, md5Source).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<MemberChkEmailResultData>>() {
            // Set when the body is null, so that onComplete does not also report success after
            // onLoginFailed.
            private boolean failed;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Response<MemberChkEmailResultData> memberChkEmailResultDataResponse) {

                String cookieStr = ApiHelper.getCookies(memberChkEmailResultDataResponse);
                MemberChkEmailResultData memberData = memberChkEmailResultDataResponse.body();
                // body() is null on a non-2xx response; that is reported as a failure.
                if (memberData == null) {
                    failed = true;
                    if (responseListener != null) {
                        responseListener.onLoginFailed(memberChkEmailResultDataResponse.message());
                    }
                    return;
                }
                memberData.setCookie(cookieStr);

                // Both the cookie header string and its set form are attached to the body before
                // it is serialized into result.
                HashSet<String> cookieSet = ApiHelper.getCookieSet(memberChkEmailResultDataResponse);
                memberData.setCookieSet(cookieSet);
                result = gson.toJson(memberData);
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug(TAG, "loadCheckEmail onError: " + e.getMessage());
                if (responseListener != null) {
                    responseListener.onLoginFailed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                Logger.debug(TAG, "loadCheckEmail onComplete result: " + result);
                // Success is reported only here, after the single response. If onError fires
                // instead, RxJava never calls onComplete, so each request reports exactly one
                // outcome.
                if (responseListener != null && !failed) {
                    responseListener.onLoginSuccess(result);
                }
            }
        });
    }

    /**
     * Mvvm regBind with checkEmail Call
     */
    public void loadRegBindAndFBLogin(final Context mContext, final String emailStr, final String siteName, final boolean isOfficial, final String source,
                                      final FBLoginResultData loginResultData, final MemberJsonResponseListener responseListener) {
        memberRegBindModel = new MemberRegBindModel();
        gson = new GsonBuilder().disableHtmlEscaping().create();

        // The uid doubles as the openid of the reg-bind request.
        final String memberId = loginResultData.getUid();
        final String oInitCookiedStr = loginResultData.getCookie();
        // cookieSet is null when the login data has none, and the interceptor below then falls
        // back to parsing the cookie string.
        HashSet<String> cookieSet = loginResultData.getCookieSet() != null ? loginResultData.getCookieSet() : null;

        // Receives the FB login response only after reg-bind returns status 200. When reg-bind
        // fails it gets no onNext, but onComplete still passes the error-prefixed result to
        // onLoginSuccess.
        Observer<Response<FBLoginResultData>> fbLoginObserver = new Observer<Response<FBLoginResultData>>() {
            private boolean failed;
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Response<FBLoginResultData> memberDataResponse) {
                Logger.debug(TAG, "loadRegBindAndFBLogin onNext");
                if (memberDataResponse != null) {
                    String cookieStr = ApiHelper.getCookies(memberDataResponse);
                    HashSet<String> cookieSet = ApiHelper.getCookieSet(memberDataResponse);
                    FBLoginResultData memberData = memberDataResponse.body();

                    if (memberData != null) {
                        memberData.setCookie(cookieStr);
                        memberData.setCookieSet(cookieSet);

                        // A login response with a null or empty email gets the email supplied by
                        // the caller.
                        if (memberData.getEmail() == null || memberData.getEmail().equals(""))
                            memberData.setEmail(emailStr);
                    } else {
                        // A null body is reported as a failure.
                        failed = true;
                        if (responseListener != null) {
                            responseListener.onLoginFailed(memberDataResponse.message());
                        }
                        return;
                    }
                    result = gson.toJson(memberData);
                }
                Logger.debug(TAG, "loadRegBindAndFBLogin onNext result: " + result);
            }

            @Override
            public void onError(Throwable e) {
                if (responseListener != null) {
                    responseListener.onLoginFailed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (responseListener != null && !failed) {
                    responseListener.onLoginSuccess(result);
                }
            }
        };

        Logger.debug(TAG, "loadRegBindAndFBLogin site: " + siteName + ", source: " + source + ", openid: " + memberId);

        // The interceptor sends the cookies of the earlier login with the reg-bind request. Their
        // set form comes from the login data when present, and otherwise from parsing
        // oInitCookiedStr.
        AddCookiesInterceptor addCookiesInterceptor = new AddCookiesInterceptor(mContext);
        if (cookieSet != null) {
            addCookiesInterceptor.setCookies(cookieSet);
        } else {
            addCookiesInterceptor.setCookies(ApiHelper.getCookieSet(oInitCookiedStr));
        }
        addCookiesInterceptor.setCookieString(oInitCookiedStr);

        // Reg-bind runs on io, the flatMap step on a new thread, and the observer on the main
        // thread.
        memberRegBindModel.loadMemberRegBindJson(mContext, siteName, isOfficial, source, memberId, addCookiesInterceptor).
                subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
                .flatMap(new Function<Response<MemberRegBindResultData>, ObservableSource<Response<FBLoginResultData>>>() {
                    @Override
                    public ObservableSource<Response<FBLoginResultData>> apply(Response<MemberRegBindResultData> memberRegBindResultDataResponse) {
                        // Status 200 chains into the FB login with the current Facebook access
                        // token. Any other status, or none, stores the reg-bind JSON behind
                        // MEMBER_REG_ERROR_KEY and returns an empty Observable. Example: status
                        // 009 gives result "MemberRegErrorData:" followed by the JSON, delivered
                        // through onComplete.
                        MemberRegBindResultData regBindData = memberRegBindResultDataResponse.body();
                        String regBindJson = gson.toJson(regBindData);

                        // A missing status counts as the empty string, which never equals "200".
                        String status = "";
                        if (regBindData.getStatus() != null) {
                            status = regBindData.getStatus();
                        }

                        Logger.debug(TAG, "loadRegBindAndFBLogin regBind json: " + regBindJson);
                        if (status.equals("200")) {
                            fbLoginModel = new FBLoginModel();
                            final String access_token = AccessToken.getCurrentAccessToken().getToken();

                            return fbLoginModel.loadFBLoginJson(siteName, isOfficial, access_token);
                        }

                        result = MEMBER_REG_ERROR_KEY + regBindJson;
                        return Observable.empty();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(fbLoginObserver);
    }

    /**
     * 釋放 regBind 及 FBLogin 的資源
     */
    public void memberRegBindAndFBLoginOnDestory() {
        // Releases both models of the chained flow and then disposes the shared subscription.
        if (memberRegBindModel != null)
            memberRegBindModel.onDestory();
        if (fbLoginModel != null)
            fbLoginModel.onDestory();
        if (disposable != null)
            disposable.dispose();
    }

    /**
     * Mvvm memberRegBindJson Call
     */
    public void loadMemberRegBind(final Context mContext, String siteName, boolean isOfficial, String source, String openid,
                                  final MemberJsonResponseListener responseListener) {
        memberRegBindModel = new MemberRegBindModel();
        gson = new GsonBuilder().disableHtmlEscaping().create();

        // Unlike loadRegBindAndFBLogin, no cookie interceptor is passed and no FB login follows.
        memberRegBindModel.loadMemberRegBindJson(mContext, siteName, isOfficial, source, openid).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Response<MemberRegBindResultData>>() {
            private boolean failed;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Response<MemberRegBindResultData> memberDataResponse) {
                String cookieStr = ApiHelper.getCookies(memberDataResponse);
                MemberRegBindResultData memberData = memberDataResponse.body();
                if (memberData == null) {
                    failed = true;
                    if (responseListener != null) {
                        responseListener.onLoginFailed(memberDataResponse.message());
                    }
                    return;
                }
                memberData.setCookie(cookieStr);


                // This local Gson keeps default HTML escaping, so unlike the gson field it writes
                // characters such as '=' or '<' in values as unicode escapes.
                Gson gson = new Gson();
                result = gson.toJson(memberData);
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug(TAG, "loadMemberRegBind onError: " + e.getMessage());
                if (responseListener != null) {
                    responseListener.onLoginFailed(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                Logger.debug(TAG, "loadMemberRegBind onComplete result: " + result);
                if (responseListener != null && !failed) {
                    responseListener.onLoginSuccess(result);
                }
            }
        });
    }

    /**
     * 釋放 regBind 的資源
     */
    public void memberRegBindOnDestory() {
        if (memberRegBindModel != null)
            memberRegBindModel.onDestory();

        // The shared subscription may have been made by another load call.
        if (disposable != null)
            disposable.dispose();
    }


    /**
     * 儲存會員資料
     */
    public void saveMemberData(Activity activity, WebMemberData webMemberData, boolean isEmailIdentity, int callbackLoginType) {

        // A null member is ignored and nothing is written.
        if (webMemberData != null) {
            // The account, the cookie string and, when present, the cookie set overwrite the
            // current values in the udnAccountData preferences. apply writes them asynchronously.
            SharedPreferences.Editor mEditor = activity.getSharedPreferences("udnAccountData", Context.MODE_PRIVATE).edit();
            mEditor.putString("currentWebAccount", webMemberData.getAccount());
            mEditor.putString("currentWebCookies", webMemberData.getCookies());
            if (webMemberData.getCookieSet() != null) {
                mEditor.putStringSet("currentWebCookieSet", webMemberData.getCookieSet());
            }
            mEditor.apply();

            WebMemberDBHelper webMemberDBHelper = new WebMemberDBHelper(activity);
            // Members with a tokenBusiness are stored through insertFacebookUser, all others
            // through insertUdnUser. Either way getFrom() must be non-null, because its name() is
            // stored.
            if (webMemberData.getTokenBusiness() != null) {

                WebMemberData.WebMemberFrom chkFrom = webMemberData.getFrom();
                String tokenBusiness = "";
                // The login type decides the from value and the label. A difference from the
                // previous from value is only logged as a warning.
                if (callbackLoginType == LoginStatusListener.GOOGLE_LOGIN) {
                    webMemberData.setFrom(WebMemberData.WebMemberFrom.GOOGLE);
                    tokenBusiness = "google";
                } else if (callbackLoginType == LoginStatusListener.FB_LOGIN) {
                    webMemberData.setFrom(WebMemberData.WebMemberFrom.FB);
                    tokenBusiness = "FB";
                } else if (callbackLoginType == LoginStatusListener.LINE_LOGIN) {
                    webMemberData.setFrom(WebMemberData.WebMemberFrom.Line);
                    tokenBusiness = "Line";
                } else {
                    webMemberData.setFrom(WebMemberData.WebMemberFrom.UDN);
                    tokenBusiness = "UDN";
                }


                if (chkFrom != webMemberData.getFrom()) {
                    Misc.logW("================================================");
                    Misc.logW("MemberListActViewModel.saveMemberData(): chkFrom != webMemberData.getFrom()");
                    Misc.logW("MemberListActViewModel.saveMemberData(): chkFrom = " + chkFrom);
                    Misc.logW("MemberListActViewModel.saveMemberData(): webMemberData.getFrom() = " + webMemberData.getFrom());
                }

                // The stored token joins tokenBusiness and the label with ':'. For example, token
                // abc from a Google login becomes "abc:google".
                webMemberDBHelper.insertFacebookUser(webMemberData.getAccount(), webMemberData.getTokenBusiness() + ":" + tokenBusiness, null, webMemberData.getBindingMember(), null, webMemberData.getCookies(), webMemberData.getUm2(), webMemberData.getActiveService(), webMemberData.getAvatar(), webMemberData.getEmail(), webMemberData.getName(), webMemberData.getStatus(), webMemberData.getMessage(), webMemberData.getFrom().name());
            } else {
                webMemberDBHelper.insertUdnUser(webMemberData.getAccount(), webMemberData.getEmail(), webMemberData.getActiveService(), webMemberData.getCookies(), webMemberData.getUm2(), webMemberData.getStatus(), webMemberData.getMessage(), webMemberData.getFrom().name());
            }
        }
    }

    /**
     * Dialog顯示 FBLogin 狀態
     */
    public void showDialog(final Activity mActivity, final String status, final String json, final boolean closeAutoLoginDialog, final int callbackLoginType) {
        try {
            // Appends a step marker to the shared login log string. Any exception here is
            // swallowed so the dialog logic still runs.
            Log.d("MemberListActivity", "tester Facebook login 8. showDialog 最後會到這裡");
            PublicVariable.memberLoginLogString = PublicVariable.memberLoginLogString + "8,";
        } catch (Exception e) {
            e.printStackTrace();
        }

        String message = "";
        // return_message, when present, is the default message. Invalid JSON ends the method with
        // no dialog and no activity result.
        try {
            JSONObject mJsonObject = new JSONObject(json);
            if (mJsonObject.has("return_message")) {
                message = mJsonObject.getString("return_message");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Misc.logE("MemberListActViewModel.showDialog(): e = " + e);

            return;
        }


        // Exact matches are tried first and substring matches after them, in order. A status such
        // as x004 shows the success text. One containing 005, 006 or error keeps the server's
        // return_message, or an empty message if there was none.
        if (status.equals("200")) {
            message = mActivity.getResources().getString(R.string.member_udn_login_dialog_result_success);

        } else if (status.equals("001")) {
            message = mActivity.getResources().getString(R.string.fblogin_error_001);
        } else if (status.equals("002")) {

            // Status 002 has its own text for Line logins, and every other login type gets the FB
            // text.
            if(callbackLoginType == LoginStatusListener.LINE_LOGIN) {
                message = mActivity.getResources().getString(R.string.line_login_error_002);
            }
            else {
                message = mActivity.getResources().getString(R.string.fblogin_error_002);
            }
        } else if (status.contains("fb_login_cancel")) {
            // A cancelled FB login shows nothing and returns no result.
            Logger.debug(TAG, "FBLoginGraphModel : fb_login_cancel");
            return;
        } else if (status.contains("noEmail")) {
            message = mActivity.getResources().getString(R.string.fb_error_no_email);
        } else if (status.contains("004")) {//會員帳號已經登入成功了
            message = mActivity.getResources().getString(R.string.member_udn_login_dialog_result_success);
        } else if (status.contains("005") || status.contains("006") || status.contains("error")) {
            //沿用伺服器回傳的 return_message
        } else {
            message = mActivity.getResources().getString(R.string.fblogin_error_default);
        }

        final String dialogMessage = message;

        // 當 closeAutoLoginDialog == true 時，
        // 如果成功會直接透過 activityResult() 回傳會員資料。
        if (closeAutoLoginDialog && status.equals("200")) {
            // The site passed on is the siteName field from the constructor.
            activityResult(mActivity, status, json, siteName, callbackLoginType);
        } else {
            // runOnUiThread posts the dialog to the UI thread, whichever thread calls showDialog.
            // The dialog cannot be cancelled, so the confirm button is the only way to close it.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(mActivity)
                            .setTitle(R.string.member_udn_login_dialog_title)
                            .setMessage(dialogMessage)
                            .setCancelable(false)
                            .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // With closeAutoLoginDialog set, confirming returns the result
                                    // for every status that reaches here, not just success.
                                    // activityResult ends with RESULT_OK unless its JSON handling
                                    // throws.
                                    if (closeAutoLoginDialog) {
                                        activityResult(mActivity, status, json, siteName, callbackLoginType);
                                    }
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Dialog顯示 會員綁定&註冊的結果
     */
    public void showRegBindStatusDialog(Context mContext, final Activity mActivity, String regBindJson) {

        String status = "";

        // An empty regBindJson leaves status empty, which falls through to the default error text.
        if (!regBindJson.equals("")) {
            MemberRegBindResultData memberData = new Gson().fromJson(regBindJson, MemberRegBindResultData.class);
            // A missing status in the json leaves status empty.
            if (memberData.getStatus() != null)
                status = memberData.getStatus();
        }

        String message = "";
        // Status 200 gives an empty message and so no dialog. Status 009 has its own text, and
        // every other status, including an empty one, shows the default reg-bind error.
        if (status.equals("200")) {
            message = "";
        } else if (status.equals("001")) {
            message = mContext.getResources().getString(R.string.member_reg_bind_error_default);
        } else if (status.equals("002")) {
            message = mContext.getResources().getString(R.string.member_reg_bind_error_default);
        } else if (status.equals("003")) {
            message = mContext.getResources().getString(R.string.member_reg_bind_error_default);
        } else if (status.equals("004")) {
            message = mContext.getResources().getString(R.string.member_reg_bind_error_default);
        } else if (status.equals("007")) {
            message = mContext.getResources().getString(R.string.member_reg_bind_error_default);
        } else if (status.equals("008")) {
            message = mContext.getResources().getString(R.string.member_reg_bind_error_default);
        } else if (status.equals("009")) {
            message = mContext.getResources().getString(R.string.member_reg_bind_error_009);
        } else {
            message = mContext.getResources().getString(R.string.member_reg_bind_error_default);
        }

        final String dialogMessage = message;

        // Only failures show a dialog. It is built with mContext, so that context must be one an
        // AlertDialog can be shown from, such as an Activity.
        if (!dialogMessage.equals("")) {
            new AlertDialog.Builder(mContext)
                    .setMessage(dialogMessage)
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }
}
