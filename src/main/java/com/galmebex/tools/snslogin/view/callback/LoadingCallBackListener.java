/*
 * Pair of callbacks that report whether a load failed or succeeded, each with a message.
 */
package com.galmebex.tools.snslogin.view.callback;

public interface LoadingCallBackListener {
    void onFailed(String message);

    void onSuccess(String message);
}
