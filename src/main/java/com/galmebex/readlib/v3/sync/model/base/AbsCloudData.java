/*
 * Holds the fields every cloud record shares: a sid, a timestamp in milliseconds and a deleted
 * flag. It can render them for logs, and subclasses add their own values through toDebugString's
 * extra arguments. A nested checked exception reports a sync result that could not be turned into
 * such a record.
 */
package com.galmebex.readlib.v3.sync.model.base;

import androidx.annotation.NonNull;

import appbase.App2;

import app.util3.Logger;

import app.text.TextBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 雲端資料
 */
public abstract class AbsCloudData {

    /**
     * 類別名稱 (英文)
     */
    @NonNull
    public final String clsName = this.getClass().getSimpleName();

    /**
     * 頁面的 SID
     */
    @NonNull
    public String sid = "";

    /**
     * 時間 (Unix Time，毫秒)
     */
    public long timestamp;

    /**
     * 是否已被刪除
     */
    public boolean deleted;


    /**
     * Output is clsName, then sid, then the timestamp with its formatted date in parentheses, then
     * deleted, then each extra value in the order given. Any exception is logged and yields an
     * empty string.
     */
    @NonNull
    public final String toDebugString(@NonNull final Object... mores) {
        try {
            final String datePattern = App2.dateFormat.formatter.toPattern();
            List<Object> objects = new ArrayList<>(Arrays.asList(
                    sid,
                    timestamp + "(" + App2.dateFormat.format(new Date(timestamp)) + ")",
                    deleted ));
            objects.addAll(Arrays.asList(mores));
            return clsName + ": " + TextBuilder.arrayToString(objects.toArray());

        } catch (Exception e) {
            Logger.warn(clsName + ".prtToString(): e = " + e );
            return "";
        }
    }

    @NonNull
    @Override
    @SuppressWarnings("RedundantSuppression")
    public String toString() {
        // Logs at info level on every call.
        Logger.info("AbsCloudData.toString(): was called. mClsName = " + clsName);
        return toDebugString();
    }


    //region ConvertSyncSelResultException 從選擇同步結果中轉換時的例外處理
    public static class ConvertSyncSelResultException extends Exception {
        public ConvertSyncSelResultException(final Exception e) {   super(e);  }
        public ConvertSyncSelResultException() {   super("prtFromSyncSelResult(): strArr.length < 6 ");  }

        private static final long serialVersionUID = 6105540276046180441L;
    }
    //endregion

}
