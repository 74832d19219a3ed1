/*
 * Keeps one book's page sync items of a single sync type, plus cloudDataList, which
 * getItemsNeedingUpload compares them against. Items come from anchor models, from a JSON array in
 * preferences, or from a cloud sync result. refineList orders them by sid and time and drops
 * duplicates. mergeCloudResult fills cloudDataList with local and cloud records before uploads are
 * chosen.
 */
package com.galmebex.readlib.v3.sync.model.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.reader.model.PositionAnchorModel;

import com.galmebex.readlib.v3.sync.SyncUtil;

import app.util3.Logger;

import app.model2.BookDetail;
import app.model2.ReadingProgress;

import app.sync.model.BookmarkStore;
import app.sync.pdf.AnnotationStore;

import cloud.CloudSyncResult;

import appbase.App2;

import app.sync.BaseSyncList;

import cloudlist.CloudDataList;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 同步的集合
 * @param <S> 一頁的同步資料
 * @param <D> 類型為「雲端資料」
 */
public abstract class SyncCollection<S extends PageSync<D>, D extends AbsCloudData> extends BaseSyncList<S> {

    private static final long serialVersionUID = 8281899513921891637L;

    /**
     * 類別名稱 (英文)
     */
    @NonNull
    public final String clsName = this.getClass().getSimpleName();

    /**
     * 偏好設定 Key 的後綴
     */
    @NonNull
    public final String prefKey;

    /**
     * 同步的資料類別
     */
    public final int syncType;


    /**
     * 控制層中的同步資料
     */
    @NonNull
    public final CloudDataList<D> cloudDataList = new CloudDataList<>();

    //region 新增的同步項目
    /**
     * 新增的同步項目
     */
    @NonNull
    public final ArrayList<S> newItems = new ArrayList<>();
    //endregion


    public SyncCollection( final int dataType, @NonNull final String prefKey ) {
        super();
        // prefKey becomes the suffix of every preference key this collection reads or writes.
        this.syncType = dataType;
        this.prefKey = prefKey;
    }


    /**
     * Null anchors are skipped and disabled ones only logged. refineList runs once after all
     * additions, so duplicate sids are resolved there and the newest copy is kept.
     */
    @SuppressWarnings("unchecked")
    public final void addFromV2Map(@NonNull final ArrayList<PositionAnchorModel> positionAnchorModelList) {
        for (final PositionAnchorModel positionAnchorModel : positionAnchorModelList) {
            if (null == positionAnchorModel) {
                continue;
            }
            if ( positionAnchorModel.isDisabled() ) {
                // 已停用的標記不同步
                Logger.info("************************************************");
                Logger.info("fromV2Map(): model.isDisabled()");
                Logger.info("fromV2Map(): model = " + positionAnchorModel);
                Logger.info("************************************************");
            } else {
                final S data = (S) createItem();
                data.fromPositionAnchor(positionAnchorModel);
                add(data);
            }
        }
        refineList();
    }

    /**
     * 依據 id 尋找頁面資料的屬性。
     * @param sid 同步項目的 id
     * @return 對應的一頁的同步資料 (比對後有找到的話就是有值、沒有找到就是 null)
     */
    @Nullable
    public final S findById( @NonNull final String sid ) {
        // Matches the inherited locId rather than sid and returns the first match. Unlike
        // findBySid, an empty argument is compared like any other value.
        S result = null;
        for ( final S data : this) {
            if (data.locId.equals(sid)) {
                result = data;
                break;
            }
        }
        return result;
    }

    /**
     * 取得啟用狀態的頁面同步資料。(選取同步用)
     * @return 所有啟用狀態的頁面同步資料
     */
    @NonNull
    public List<S> getEnabledItems() {
        final List<S> newList = new ArrayList<>();
        for (final S data : this) {
            if (!data.disabled ) {
                newList.add(data);
            }
        }
        return newList;
    }

    /**
     * 取出既有的同步資料和雲端資料進行比較，再把需要更新的放進新集合返回。(選取同步用)
     * @return 需要向雲端更新同步資料的集合
     */
    @NonNull
    public final ArrayList<S> getItemsNeedingUpload() {
        final ArrayList<S> result = new ArrayList<S>();

        // cloudDataList should already be filled, as mergeCloudResult does. When it is empty,
        // every item that has a sid is returned.
        for ( final S data :this ) {
            final String sid = data.sid;
            D cloudData = null;
            if ( !sid.isEmpty() ) {
                for (final D listed : cloudDataList) {
                    if (sid.equals(listed.sid)) {
                        cloudData = listed;
                        break;
                    }
                }
            }

            // Cases are tried in order. An item with no sid is uploaded only if enabled. A sid
            // absent from cloudDataList is uploaded. A cloud record marked deleted blocks upload
            // even for a disabled item. A disabled item is uploaded. Otherwise the item's
            // needsUpdate decides. For example, a disabled item whose cloud record is deleted
            // gives false, because the deleted check comes first.
            boolean needsUpdate;
            if ( sid.isEmpty() ) {
                // 這是本機新增的資料，只要確認有開啟就能加入更新
                needsUpdate = !data.disabled;
            } else if ( cloudData == null ) {
                Logger.warn( "needUpload(): cloudData == null" );
                needsUpdate = true;
            } else if ( cloudData.deleted ) {
                // 雲端有記錄但已被刪除，此情況不應該更新
                needsUpdate = false;
            } else if ( data.disabled ) {
                // 本機資料是關閉的，需要更新到雲端
                needsUpdate = true;
            } else {
                needsUpdate = data.needsUpdate(cloudData);
            }

            if ( needsUpdate ) {
                result.add(data);
            }
        }

        return result;
    }

    /**
     * Uses the book detail's getPrefKey as the file-name part of the key. It matches
     * loadFromPref's key only when the same string is passed there.
     */
    public final void saveToPrefFrom( @NonNull final App2 app2, @NonNull final BookDetail bookDetail ) {
        commitToPref( app2, bookDetail.getPrefKey() );
    }

    /**
     * 從偏好設定中找出現存的同步項目集合
     * @param app2 App2
     * @param bookFileName 書籍檔名
     * @return 有取得到時回傳解析的結果，偏好設定中沒有資料時回傳 false
     */
    public final boolean loadFromPref( @NonNull final App2 app2, @NonNull final String bookFileName ) {

        final String preString = app2.getPrefString(SyncUtil.buildSyncPrefKey(bookFileName, prefKey ), null );
        if ( preString == null ) {
            return false;

        } else {
            // 塞入由 parseJson() 解析好的 List 集合
            final boolean result = parseJson( preString );
            // 解析完盡速整理一遍！
            refineList();
            // refineList has already run, whether or not parsing succeeded.
            return result;
        }
    }

    /**
     * 整理編輯一遍同步頁面的集合：排序並去除重複 sid 與已關閉的本機項目。
     */
    public void refineList() {
        // The sort is by sid descending, and for equal sids the newer second comes first. So the
        // first copy of each sid the loop meets is the newest. For example, two "a" items at 9000
        // ms and 5000 ms sort with 9000 first, and the 5000 copy is dropped.
        sort(new PageSync.SyncDescComparator());

        // Kept items go into a fresh list and are copied back, so this list is not changed while
        // it is iterated.
        SyncCollection<S,D> syncs = newEmptyList();
        for (S s : this ) {
            // A disabled item that never got a sid exists only locally and is dropped.
            if (s.disabled && s.sid.isEmpty() ) {
                // 要跳到清單裡的下一個同步項目
                continue;
            }

            // findBySid returns null for an empty sid, so enabled items without a sid are never
            // counted as duplicates.
            if (syncs.findBySid(s.sid) != null  ) {
                Logger.warn( "************************************************" );
                Logger.warn(clsName + ".prtRefine(): sync is duplicated. (sid)" );
                Logger.warn(clsName + ".prtRefine(): sync = " + s );
                Logger.warn( "************************************************" );
            } else {
                syncs.add(s);
            }
        }
        clear();
        addAll(syncs);
    }


    /**
     * Runs only for bookmark or annotation stores. A ReadingProgress entry whose getChapter (its end
     * position) is not greater than its start position is marked disabled with the current date.
     */
    public final void checkStartEndPositions() {
        if ( !(this instanceof BookmarkStore) && !(this instanceof AnnotationStore) ) {
            Logger.warn(clsName + ".prtRefineCheckStartEndPos(): " +
                    "Unexpected Class <"+ this.getClass().getSimpleName() + ">" );
            return;
        }

        // An item that is not a ReadingProgress is only logged. For example, with start 120, a
        // chapter of 120 or 80 disables the item, while 121 leaves it enabled.
        for ( PageSync<D> data :this ) {
            if ( data instanceof ReadingProgress ) {
                final ReadingProgress model = (ReadingProgress) data;
                if (model.getChapter() <= model.getStartPos()) {
                    Logger.warn( clsName + ".prtRefineCheckStartEndPos(): s.getEndPos() <= s.getStartPos()" );
                    Logger.warn( clsName + ".prtRefineCheckStartEndPos(): s = " + data);
                    data.disableAt(new Date());
                }

            } else {
                Logger.warn(clsName + ".prtRefineCheckStartEndPos(): " +
                        "Unexpected Class <"+ data.getClass().getSimpleName() + ">" );
            }
        }
    }

    /**
     * Must return an empty collection of the same kind, which refineList fills with the items it
     * keeps.
     */
    @NonNull
    public abstract SyncCollection<S,D> newEmptyList();

    /**
     * 依據 sid 尋找頁面同步資料。
     * @param sid 同步項目的 sid
     * @return sid 對應的一頁的同步資料 (比對後有找到的話就是有值、沒有找到就是 null)
     */
    @Nullable
    public final S findBySid( @NonNull final String sid ) {
        S result = null;

        // An empty sid never matches, so items the cloud has not yet assigned a sid cannot be
        // found here.
        if ( !sid.isEmpty() ) {
            for (final S data : this) {
                if (sid.equals(data.sid)) {
                    result = data;
                    break;
                }
            }
        }

        return result;
    }


    /**
     * 建立新的同步項目，並記錄到 {@link #newItems} 裡。
     */
    @SuppressWarnings("unchecked")
    @NonNull
    public final S addNewItem() {
        // The item goes into newItems only. It is not added to this collection, so refineList and
        // getItemsNeedingUpload do not see it.
        final S result = (S) createItem();
        newItems.add(result);
        return result;
    }

    public final void commitToPref( @NonNull final App2 app2, @NonNull final String bookFileName ) {
        try {
            // Writes the whole list as one JSON array under the key loadFromPref reads. On a
            // JSONException the stored value is left as it was.
            final String prefString = toJsonArray().toString();
            app2.putPrefString(SyncUtil.buildSyncPrefKey(bookFileName, prefKey ), prefString);

        } catch (JSONException e) {
            Logger.warn(clsName + ".toPref(): e = " + e );
        }
    }



    /**
     * 將雲端差異性的資料，更新到本端裡並整理好
     */
    @SuppressWarnings("unchecked")
    public final void mergeCloudResult(@NonNull final CloudSyncResult cloudSyncResult) {
        // 同一個 sid 只留下時間最新的一筆
        final AbstractCollection<CloudSyncResult.CloudSyncItem> syncResultList = new CloudSyncResult.CloudSyncList();
        // Keeps one cloud item per sid, the one with the later timestamp; on a tie, the first seen
        // stays. Items with an empty sid are all kept. For example, sid "a" at 100 and then at 140
        // leaves only the 140 item.
        for (final CloudSyncResult.CloudSyncItem item : (AbstractCollection<CloudSyncResult.CloudSyncItem>) cloudSyncResult.data) {
            final String itemSid = item.sid;
            CloudSyncResult.CloudSyncItem sameSidItem = null;
            if (!itemSid.isEmpty()) {
                for (final CloudSyncResult.CloudSyncItem listed : syncResultList) {
                    if (itemSid.equals(listed.sid)) {
                        sameSidItem = listed;
                        break;
                    }
                }
            }
            if (sameSidItem == null) {
                syncResultList.add(item);
                continue;
            }
            Logger.debug("------------------------------------------------");
            Logger.debug("getMostSignificantList(): data1 = " + item);
            Logger.debug("getMostSignificantList(): data2 = " + sameSidItem);
            if (sameSidItem.timestamp < item.timestamp) {
                syncResultList.remove(sameSidItem);
                syncResultList.add(item);
            }
        }

        // 把本機的內容加到 CloudDataList 裡去比較
        for (final S data : this) {
            // Local records go in before cloud ones. cloudDataList is not cleared here, so entries
            // from earlier calls remain.
            cloudDataList.add((D) data.getCloudData());
        }

        for (final CloudSyncResult.CloudSyncItem cloudSyncItem : syncResultList ) {
            // An empty sid makes findBySid return null, so such a cloud item always becomes a new
            // local item.
            final S existsData = findBySid(cloudSyncItem.sid );
            if ( existsData == null ) {
                // 這是本機還沒有的內容
                final S syncData = (S) createItem();
                // The new item is added only if parsing does not throw. A null result still adds
                // the item, but with no cloud record.
                try {
                    final D cloudData = (D) syncData.parseCloudData(cloudSyncItem);
                    if ( cloudData != null ) {
                        cloudDataList.add(cloudData);
                    }
                    add(syncData);
                } catch (AbsCloudData.ConvertSyncSelResultException e) {
                    Logger.warn(clsName + ".updateFromCloud(): e = " + e );
                }

            } else {
                // 這是既有內容的更新
                try {
                    // The parsed record replaces the first entry in cloudDataList with the same
                    // sid, so later comparisons use the cloud version.
                    final D cloudData = (D) existsData.parseCloudData(cloudSyncItem);
                    if ( cloudData != null ) {
                        boolean replaced = false;
                        for (int mcdCount = 0; mcdCount < cloudDataList.size(); mcdCount++) {
                            final D localData = cloudDataList.get(mcdCount);
                            if (localData != null && localData.sid.equals(cloudData.sid)) {
                                cloudDataList.set(mcdCount, cloudData);
                                replaced = true;
                                break;
                            }
                        }
                        // With no matching entry, the parsed record is dropped and only logged.
                        if (!replaced) {
                            Logger.warn(clsName + ".updateFromCloud(): " +
                                    "!mCloudDataList.replaceWithSid(cloudData)");
                            Logger.warn(clsName + ".updateFromCloud(): sync = " + existsData );
                        }
                    }
                } catch (AbsCloudData.ConvertSyncSelResultException e) {
                    Logger.warn(clsName + ".updateFromCloud(): e = " + e );
                }
            }
        }

        // This runs after merging, so a deleted record from either the cloud or a local item
        // removes the local item with that sid. Records without a sid remove nothing.
        for (D cloudData : cloudDataList) {
            if (cloudData.deleted) {
                final S s = findBySid(cloudData.sid);
                if (s != null) {
                    remove(s);
                }
            }
        }
    }

}
