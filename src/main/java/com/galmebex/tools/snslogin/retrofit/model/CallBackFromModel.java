/*
 * Two-way callback through which models return a string result or a failure message.
 */
package com.galmebex.tools.snslogin.retrofit.model;

public interface CallBackFromModel {
    void onResponse(String response);
    void onFailure(String response);
}
