/*
 * Callback for a login attempt: a cookie string on success, otherwise a message.
 */
package com.galmebex.tools.snslogin.retrofit.callback;

public interface MemberJsonResponseListener {
    void onLoginSuccess(String cookie);
    void onLoginFailed(String msg);
}
