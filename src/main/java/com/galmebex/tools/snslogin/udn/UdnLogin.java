/*
 * Starts a password login through MemberLoginTask on the thread pool and passes its outcome to the
 * caller's LoginListener. The listener should be set before startLogin. The running task is kept
 * in a field so that a second start can be refused while the first is still running.
 */
package com.galmebex.tools.snslogin.udn;

import android.app.Activity;
import android.os.AsyncTask;

import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.member.MemberData;
import com.galmebex.tools.snslogin.member.MemberLoginTask;

import java.util.HashMap;

/**
 * Member login with account (or e-mail) and password, run by MemberLoginTask.
 */
public class UdnLogin {
    private LoginListener mListener;
    /**
     * The last task started; its status is checked to refuse overlapping logins.
     */
    private MemberLoginTask mLoginTask;

    public interface LoginListener {
        void onLoginSuccess(MemberData memberData);

        void onLoginFailed(String errorMsg);
    }

    public void setUdnLoginListener(LoginListener listener) {
        mListener = listener;
    }

    /** A second start while a login runs is dropped. */
    public void startLogin(final Activity activity, String account, String password, String last_app, String siteName, String AWS_Cognito_ID) {
        // A second start while the last task is RUNNING returns without any callback; once that
        // task has finished, a new one may start.
        if (mLoginTask != null && mLoginTask.getStatus() == AsyncTask.Status.RUNNING) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        // account and password travel in params under those keys, tagged with the udn login type.
        mLoginTask = new MemberLoginTask(activity, PublicVariable.login_type_udn, params, null, last_app, AWS_Cognito_ID);
        mLoginTask.setLoginListener(new MemberLoginTask.LoginListener() {
            @Override
            public void onLoginSuccess(MemberData data) {
                if (mListener != null) mListener.onLoginSuccess(data);
            }

            @Override
            public void onLoginFailed(String code) {
                // A null failure code becomes the generic failed-login text, so the listener
                // always gets a message.
                if (mListener != null) mListener.onLoginFailed(code != null ? code
                        : activity.getString(R.string.member_udn_login_dialog_result_failed));
            }
        });
        // The thread pool executor keeps the login from waiting behind other serial AsyncTasks.
        mLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
