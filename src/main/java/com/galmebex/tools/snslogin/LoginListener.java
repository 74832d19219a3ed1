/*
 * Callbacks a login flow uses to report confirm clicks, failure and success.
 */
package com.galmebex.tools.snslogin;

public interface LoginListener {

    public abstract void Login_Confirm_Click(boolean AutoBinding);
    public abstract void Login_Failed();
    public abstract void Login_Success();
}
