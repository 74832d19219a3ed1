/*
 * Base for sync items that are stored as one JSON string in preferences. Subclasses supply the
 * JSON and parse a cloud sync result into themselves.
 */
package com.galmebex.readlib.v3.sync.model.base;

import androidx.annotation.NonNull;

import com.galmebex.readlib.v3.sync.SyncUtil;

import appbase.App2;

import cloud.CloudSyncResult;

import app.util3.Logger;

import org.json.JSONException;

import cloudlist.SyncItem;

/**
 * 可以存進偏好設定裡的同步項目
 */
public abstract class PrefSyncItem extends SyncItem {

    public PrefSyncItem(final int syncType) {
        // Passes "s" as the book file name argument and no date.
        super(syncType, "s", null);
    }

    public final void saveToPref(@NonNull final App2 app2, @NonNull final String bookFileName) {
        final String clsName = this.getClass().getSimpleName();
        try {
            final String prefString = toJson().toString();
            // The key joins the book file name with the inherited deviceId. On a JSONException
            // nothing is written and a warning is logged.
            app2.putPrefString(SyncUtil.buildSyncPrefKey(bookFileName, deviceId), prefString);

        } catch (JSONException e) {
            Logger.warn(clsName + ".toPref(): e = " + e );
        }
    }


    /**
     * 從控制層中的同步資料中取出資料
     * @param selSyncResult 控制層中的同步資料
     * @throws AbsCloudData.ConvertSyncSelResultException 轉換選取同步的例外
     */
    public abstract void parseSelResult(@NonNull final CloudSyncResult selSyncResult) throws AbsCloudData.ConvertSyncSelResultException;


}
