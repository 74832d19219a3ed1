/*
 * Cloud record filled from a selection-sync item, adding a start location parsed from the item's
 * text.
 */
package com.galmebex.readlib.v3.sync.model.base;

import androidx.annotation.NonNull;

import cloud.CloudSyncResult;

import app.util3.Logger;

/**
 * 需要從選取同步中轉換的雲端資料
 */
public abstract class SelSyncCloudData extends AbsCloudData {

    /**
     * 資料的起始位置 (字串轉成整數)
     */
    public int startLoc;



    public final void fromSelSyncResult(@NonNull final CloudSyncResult.CloudSyncItem data) throws ConvertSyncSelResultException {
        sid = data.sid;
        // 傳回來的時間以秒為單位，要乘 1000 轉成毫秒
        timestamp = data.timestamp * 1000L;
        // Only the exact string "Y" marks a record deleted; "y", "N" or null all give false.
        deleted = "Y".equals(data.deleteFlag);

        // sid, timestamp and deleted are already set if this throws, and startLoc keeps its old
        // value. For example, "42" gives 42, while "12a" throws.
        try {
            startLoc = Integer.parseInt(data.startLoc);

        } catch (NumberFormatException e) {
            Logger.warn(clsName + ".prtFromSelSyncResult(): e = " + e );
            Logger.warn(clsName + ".prtFromSelSyncResult(): data.getStartLoc() = " + data.startLoc );
            throw new ConvertSyncSelResultException(e);
        }
    }




    @NonNull
    @Override
    @SuppressWarnings("RedundantSuppression")
    public String toString() {
        return toDebugString(startLoc);
    }
}
