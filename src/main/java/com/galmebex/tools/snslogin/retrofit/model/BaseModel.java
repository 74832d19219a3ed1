/*
 * Shared lifecycle interface; onDestory is the hook models use to release running work.
 */
package com.galmebex.tools.snslogin.retrofit.model;

public interface BaseModel {
    void onDestory();
}
