package com.galmebex.tools.snslogin.view.callback;

import androidx.annotation.NonNull;

/**
 * Login callbacks; the int constants are the codes passed to from() to name the login source.
 */
public interface LoginStatusListener {
    int FB_LOGIN = 802;
    int UDN_LOGIN = 801;//會員登入

    int GOOGLE_LOGIN = 803;

    int LINE_LOGIN = 804;
    // 登入成功後會呼叫
    void onLoginSuccess(String message);

    //成功登入 FB 時使用
    void onLoginFBSuccess(String message);

    //成功登入Line 時使用
    void onLoginLineSuccess(@NonNull String message);

    /**
     * 登入失敗會呼叫
     */
    void onLoginFailed(String message);

    /**
     * 登入的來源：
     * <ul>
     * <li>會員 : 801</li>
     * <li>FB : 802</li>
     * <li>Google : 803</li>
     * <li>Line : 804</li>
     * </ul>
     */
    void from(int type);
}
