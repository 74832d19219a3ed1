/*
 * Runs a Facebook SDK login, sends the access token it returns to MemberLoginTask, and passes the
 * task's success or failure on to the caller's LoginListener. The calls must come in order: first
 * setFBLoginListener and, if needed, setPermissionsList, then startLogin. The Activity must
 * forward its activity result to the same CallbackManager, or none of the callbacks ever run.
 */
package com.galmebex.tools.snslogin.facebook;

import android.app.Activity;
import android.os.AsyncTask;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.member.MemberData;
import com.galmebex.tools.snslogin.member.MemberLoginTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Member login through Facebook: the Facebook SDK's login gives the access token, which
 * MemberLoginTask turns into the member.
 */
public class FBLogin {
    private LoginListener mListener;
    /**
     * Starts as an empty list, so a login with no permissions set asks for none.
     */
    private List<String> permissions = new ArrayList<>();

    public interface LoginListener {
        void onLoginSuccess(MemberData memberData);

        void onLoginFailed(String errorMsg);
    }

    public void setFBLoginListener(LoginListener listener) {
        mListener = listener;
    }

    public void setPermissionsList(List<String> permissions) {
        this.permissions = permissions;
    }

    public void startLogin(final Activity activity, CallbackManager callbackManager, final String last_app, final String AWS_Cognito_ID) {
        // Registers the callback on the shared LoginManager before the login starts, so the result
        // always finds a handler.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                HashMap<String, String> params = new HashMap<>();
                params.put("access_token", loginResult.getAccessToken().getToken());
                // The token travels in params under the key access_token, tagged with the Facebook
                // login type.
                MemberLoginTask task = new MemberLoginTask(activity, PublicVariable.login_type_facebook, params, null, last_app, AWS_Cognito_ID);
                task.setLoginListener(new MemberLoginTask.LoginListener() {
                    @Override
                    public void onLoginSuccess(MemberData data) {
                        if (mListener != null) mListener.onLoginSuccess(data);
                    }

                    @Override
                    public void onLoginFailed(String code) {
                        // A null failure code is replaced with the generic failed-login text, so
                        // the listener always gets a message.
                        if (mListener != null) mListener.onLoginFailed(code != null ? code
                                : activity.getString(R.string.member_udn_login_dialog_result_failed));
                    }
                });
                // Runs on the thread pool instead of AsyncTask's default serial executor, so other
                // queued tasks cannot delay the login.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException error) {
                // The SDK's message is passed on as is and may be null.
                if (mListener != null) mListener.onLoginFailed(error.getMessage());
            }
        });
        // Opens the Facebook login; the result comes back through the CallbackManager.
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
    }
}
