package com.galmebex.readlib.v3.sync.model.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cloud.CloudSyncResult;

import app.util3.Logger;

import java.util.Comparator;
import java.util.Date;

import app.model2.ReadingProgress;

import cloudlist.SyncItem;

/**
 * 頁面的同步資料
 * @param <D> 類型為「雲端資料」，D 即 Data
 */
public abstract class PageSync<D extends AbsCloudData> extends SyncItem {

    /**
     * Printed by toString; no other use is shown.
     */
    public boolean visible;


    /**
     * 頁面的同步資料
     * @param syncType 同步類型
     * @param bookFileName 書籍檔名
     * @param date 日期
     */
    public PageSync(final int syncType, @NonNull final String bookFileName, @Nullable final Date date) {
        super(syncType, bookFileName, date);
    }

    @NonNull
    @Override
    @SuppressWarnings("RedundantSuppression")
    public String toString() {
        return toDebugString(visible);
    }


    /**
     * @return -1: only page items (PageSyncItem) have a page count
     */
    public int getPageCount() {
        return -1;
    }

    public abstract int getPageNo();

    /**
     * 一頁的雲端資料
     * @return 一頁的雲端資料
     */
    @NonNull
    public abstract AbsCloudData getCloudData();


    /**
     * 此頁面的同步資料是否需要更新為雲端資料?
     * @param cloudData 雲端資料
     * @return true 為需要更新
     */
    public abstract boolean needsUpdate(@NonNull final AbsCloudData cloudData);

    /**
     * 從控制層中的同步資料中取出資料
     * @param syncResult 控制層中的同步資料
     * @return 雲端資料
     * @throws AbsCloudData.ConvertSyncSelResultException 轉換選取同步的例外
     */
    @Nullable
    public abstract AbsCloudData parseCloudData( @NonNull final CloudSyncResult.CloudSyncItem syncResult )
            throws AbsCloudData.ConvertSyncSelResultException;


    /**
     * @return the marked text, "" when there is none
     */
    @NonNull
    public abstract String getSnippet();

    @NonNull
    @Override
    public final String getNonNullBookCont() {
        return getSnippet();
    }

    /**
     * The title that ReadingProgress.setTitle keeps (its getter there is getFormat()); "" for page
     * items.
     */
    @NonNull
    public final String getTitle() {
        final String title = this instanceof ReadingProgress ? ((ReadingProgress) this).getFormat() : null;
        return title == null ? "" : title;
    }

    /**
     * Orders pages by ascending page number. Raw Comparator: any element that is not a PageSync
     * throws ClassCastException. A null on either side compares as equal, which can make sorting
     * inconsistent.
     */
    public static final class PageNoComparator implements Comparator {

        @SuppressWarnings("unchecked")
        @Override
        public final int compare(final Object o1, final Object o2) {
            int compareTo;

            final PageSync<?> ps1 = (PageSync<?>) o1;
            final PageSync<?> ps2 = (PageSync<?>) o2;

            if (ps1 == null || ps2 == null) {
                Logger.warn( "PrvComparatorPage(): o1 == null || o2 == null" );
                compareTo = 0;

            } else {
                // 按頁碼升幂排序
                compareTo = Integer.valueOf( ps1.getPageNo() )
                        .compareTo( ps2.getPageNo() );
            }

            return compareTo;
        }
    }

    /**
     * Orders by sid descending, then by newer timestamp first. Timestamps are compared in whole
     * seconds, so 1500 ms and 1999 ms count as equal.
     */
    public static final class SyncDescComparator implements Comparator {
        @SuppressWarnings("unchecked")
        @Override
        public final int compare(final Object o1, final Object o2) {
            int compareTo;

            final PageSync<?> ps1 = (PageSync<?>) o1;
            final PageSync<?> ps2 = (PageSync<?>) o2;

            if (ps1 == null || ps2 == null) {
                Logger.warn( "ComparatorDesc(): o1 == null || o2 == null" );
                compareTo = 0;

            } else {
                // 按 sid 降幂排序（sid 相同時比時間）
                compareTo = ps2.sid.compareTo(ps1.sid);
                // sid ties are usually empty local sids, so these end up ordered by time.
                if (compareTo == 0) {
                    // 時間以秒為單位比較
                    compareTo = Long.valueOf(ps2.timestamp / 1000L)
                            .compareTo(ps1.timestamp / 1000L);
                }
            }

            return compareTo;
        }
    }

}
