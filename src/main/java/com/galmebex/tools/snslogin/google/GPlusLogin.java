/*
 * Runs Google sign-in and hands the signed-in account to a MemberLoginTask, reporting the outcome
 * through a caller-set LoginListener. startLogin reuses or builds a GoogleApiClient auto-managed
 * by the FragmentActivity and launches the sign-in intent with request code
 * PublicVariable.RC_SIGN_IN. The caller passes the returned Intent to getSignResult from its
 * activity result handling. setLoginListener must be called first, because connection failures and
 * getSignResult use mListener without a null check. signOut stops auto-management and disconnects
 * the client.
 */
package com.galmebex.tools.snslogin.google;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.member.MemberData;
import com.galmebex.tools.snslogin.member.MemberLoginTask;

import java.util.HashMap;

public class GPlusLogin implements GoogleApiClient.OnConnectionFailedListener {

    public interface LoginListener {

        void onLoginSuccess(MemberData memberData);

        void onLoginFailed(String error);

        void onLogout(String msg);
    }

    /**
     * Kept across startLogin calls. It is reused while connected and rebuilt otherwise.
     */
    private GoogleApiClient mGoogleApiClient;
    private LoginListener   mListener;

    /**
     * Holds the most recent member login task, so getSignResult can avoid starting a second task
     * while one is still running.
     */
    private MemberLoginTask mLoginTask;

    /**
     *
     * @param pActivity Activity
     * @param pFragmentActivity FragmentActivity
     */
    public void startLogin(Context pActivity, FragmentActivity pFragmentActivity) {

        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestId()
                .requestProfile()
                .requestEmail()
                .requestScopes(new Scope("https://www.googleapis.com/auth/plus.login"))
                .requestIdToken(PublicVariable.requestIdToken)
                .build();
        // A client that is already connected is reused, and the sign-in screen opens without
        // building a new one.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            pFragmentActivity.startActivityForResult(signInIntent, PublicVariable.RC_SIGN_IN);
        } else {
            // A stale client is detached from the activity first. Play services allows only one
            // auto-managed client per id in an activity, so enabling auto-management again without
            // stopAutoManage would throw.
            if (mGoogleApiClient != null) {
                mGoogleApiClient.stopAutoManage(pFragmentActivity);
                mGoogleApiClient.disconnect();
            }
            // The new client follows the activity lifecycle and reports connection failures to
            // onConnectionFailed on this object.
            mGoogleApiClient = new GoogleApiClient.Builder(pActivity)
                    .enableAutoManage(pFragmentActivity, this)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            pFragmentActivity.startActivityForResult(signInIntent, PublicVariable.RC_SIGN_IN);
        }

    }

    /**
     *
     * @param pActivity FragmentActivity whose auto-managed client is stopped
     */
    public void signOut(final Context pActivity) {
        // Does nothing if the client was never built or is not connected.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // The cast requires pActivity to be a FragmentActivity; any other Context throws
            // ClassCastException.
            mGoogleApiClient.stopAutoManage((FragmentActivity) pActivity);
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        // Forwards the Play services error message, which can be null, to the caller's listener.
        String message = connectionResult.getErrorMessage();
        mListener.onLoginFailed(message);
    }

    /**
     *
     * @param pActivity Activity
     * @param data Intent
     */
    public void getSignResult(final Context pActivity, Intent data, String app_version, String encrypt) {

        // data is the Intent returned from the activity started with RC_SIGN_IN.
        final GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        if (result.isSuccess()) {
            // A new task starts only when none exists or the last one has stopped running. A
            // result that arrives while a task runs is dropped with no listener call.
            if (mLoginTask == null || !mLoginTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
                GoogleSignInAccount acct = result.getSignInAccount();

                try {
                    if (null != acct && null != acct.getAccount()) {

                        HashMap<String, String> socialPostParam = new HashMap<>();

                        // The member login task receives the Google login type, the Android
                        // account from the sign-in result, the app version and the encrypt value.
                        mLoginTask = new MemberLoginTask(pActivity, PublicVariable.login_type_google, socialPostParam, acct.getAccount(),app_version,encrypt);
                        mLoginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        mLoginTask.setLoginListener(new MemberLoginTask.LoginListener() {

                            @Override
                            public void onLoginSuccess(MemberData memberData) {
                                // When the task reports success with null member data, the caller
                                // gets no callback at all.
                                if(memberData !=null){
                                    mListener.onLoginSuccess(memberData);
                                }
                            }

                            @Override
                            public void onLoginFailed(String result) {
                                // A null failure message is replaced with the localized generic
                                // login-failure string.
                                if (result != null) {
                                    mListener.onLoginFailed(result);
                                } else {
                                    mListener.onLoginFailed(pActivity.getResources().getString(R.string.member_udn_login_dialog_result_failed));
                                }

                            }

                        });
                    } else {
                        // Reached when the sign-in succeeded but carries no account object.
                        mListener.onLoginFailed("mAccount is null");
                    }
                } catch (Exception e) {
                    // An exception while creating or starting the task is only printed; the
                    // listener is not notified.
                    e.printStackTrace();
                }

            }
        } else {
            // Any unsuccessful sign-in, including a cancelled one, is reported with the generic
            // failure string.
            mListener.onLoginFailed(pActivity.getResources().getString(R.string.member_udn_login_dialog_result_failed));
        }
    }

    /**
     *
     * @param loginListener LoginListener
     */
    public void setLoginListener(LoginListener loginListener) {
        mListener = loginListener;
    }

}
