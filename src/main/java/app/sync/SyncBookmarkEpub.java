/*
 * Holds one EPUB bookmark's position, both for JSON and for cloud sync. Interface accessors map
 * onto fields crosswise: getPath and setPath use positionKey, getFormat and setTitle use
 * locationKey, page access uses pageIndex, and the chapter and position pairs are split between
 * paragraph and offset. Each JSON and cloud conversion first runs the inherited PageSync step and
 * then the matching SyncUtil call. Remote data is applied only when isOlderThan reports that the
 * local copy is older.
 */
package app.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.json.JsonEpubPages;
import app.lib.Region;
import app.book.ui.BookCoverCache;
import app.model2.ReadingProgress;
import app.reader.menu.ReaderMenuAdapter;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.SyncUtil;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;

import app.util3.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import reader.pagination.FixedCalcItem;

import sync.SyncLoader;

import position.PageXy;

import cloud.SyncData;

import cloud.CloudSyncResult;

import java.util.Date;

public final class SyncBookmarkEpub extends SyncBookmark<SyncData> implements ReadingProgress, ReaderMenuAdapter.BookSyncItem, JsonEpubPages.SyncMark, SyncLoader.Callback {
    @Nullable
    public Region anchor;
    @Nullable
    public String locationKey;
    @Nullable
    public PageXy location;
    @Nullable
    public Integer pageNumber;
    @Nullable
    public String positionKey;
    /**
     * These default to 0 until set. pageIndex is also the field SyncBookmarkList.filterByPage
     * selects on.
     */
    public int pageIndex, paragraph, offset;

    public SyncBookmarkEpub(int syncType, @Nullable Date createdTimestamp) {
        super(syncType, createdTimestamp);
    }

    @Override
    @Nullable
    public final String getPath() {
        return this.positionKey;
    }

    @Override
    public final void setPath(@Nullable String path) {
        this.positionKey = path;
    }

    @Override
    @Nullable
    public final String getFormat() {
        return this.locationKey;
    }

    @Override
    public final void setTitle(@Nullable String title) {
        this.locationKey = title;
    }

    /**
     * Chapter and setEndPos map to paragraph; setChapter and getStartPos map to offset, as in the other marks.
     */
    @Override
    public final int getChapter() {
        return this.paragraph;
    }

    @Override
    public final void setChapter(int chapter) {
        this.offset = chapter;
    }

    @Override
    public final int getPage() {
        return this.pageIndex;
    }

    @Override
    public final void setPage(int page) {
        this.pageIndex = page;
    }

    @Override
    public final int getStartPos() {
        return this.offset;
    }

    @Override
    public final void setEndPos(int position) {
        this.paragraph = position;
    }

    @Override
    @Nullable
    public final PageXy getPageXy() {
        return this.location;
    }

    @Override
    public final void loadFrom(@NonNull FixedCalcItem fixedCalcItem) {
        // visible is cleared when the item reports a calculation error. location is rebuilt from
        // the item's page and x/y in either case.
        this.visible = !fixedCalcItem.isCalErr();
        this.location = new PageXy(fixedCalcItem.getPage(), fixedCalcItem.getX(), fixedCalcItem.getY());
    }

    @Override
    public final void fromJson(@NonNull JSONObject jSONObject) throws JSONException {
        // Base fields are read first and then SyncUtil.readFromJson reads into this object, the
        // same order toJson uses for writing.
        super.fromJson(jSONObject);
        SyncUtil.readFromJson(this, jSONObject);
    }

    @Override
    @NonNull
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        SyncUtil.writeToJson(this, json);
        return json;
    }

    @Override
    public final int getPageNo() {
        Integer num = this.pageNumber;
        // pageNumber is returned plus one, so 4 gives 5; a null pageNumber gives -1.
        int no = num == null ? -1 : num + 1;
        Logger.debug("SyncBookmarkEpub.getPageBase1(): return " + no);
        return no;
    }

    @Override
    public final void fromPositionAnchor(@NonNull PositionAnchorModel positionAnchorModel) {
        super.fromPositionAnchor(positionAnchorModel);
        SyncUtil.copyFromPositionAnchor(this, positionAnchorModel);
    }

    @Override
    @NonNull
    public final String getNonNullStartLoc() {
        // Built from pageIndex, offset and paragraph with 0.0 as the last argument, so it never
        // depends on the nullable fields.
        return formatLocation(this.pageIndex, this.offset, this.paragraph, 0.0d);
    }

    @Override
    @NonNull
    public final String getNonNullEndLoc() {
        String loc = this.locationKey;
        // A null locationKey becomes the empty string, which keeps the @NonNull promise.
        return loc == null ? "" : loc;
    }

    @Override
    @NonNull
    public final AbsCloudData getCloudData() {
        SyncData data = new SyncData();
        // Inherited fields are copied first, then SyncUtil copies into the same SyncData.
        copyToCloudData(data);
        SyncUtil.copyToCloudData(this, data);
        return data;
    }

    @Override
    @Nullable
    public final AbsCloudData parseCloudData(@NonNull CloudSyncResult.CloudSyncItem cloudSyncItem) throws AbsCloudData.ConvertSyncSelResultException {
        SyncData data = null;
        // When the local copy is not older, nothing is read or changed and null is returned.
        if (isOlderThan(cloudSyncItem)) {
            data = new SyncData();
            data.fromSelSyncResult(cloudSyncItem);
            copyFromCloudData(data);
            SyncUtil.applyCloudData(this, data);
        }
        return data;
    }

    @Override
    public final boolean matches(int page, int chapter, @NonNull String format) {
        // chapter is compared with offset, the field setChapter writes. A null locationKey never
        // matches, because equals is called on format.
        return pageIndex == page && format.equals(locationKey) && offset == chapter;
    }

    @Override
    public final boolean needsUpdate(@NonNull AbsCloudData otherCloudData) {
        // The cast throws ClassCastException for data other than SyncData.
        return SyncUtil.hasChanged(this, (SyncData) otherCloudData);
    }

    @Override
    @NonNull
    public final String getSnippet() {
        // Returns positionKey, the same field getPath returns, with null turned into the empty
        // string.
        String snippet = this.positionKey;
        return snippet == null ? "" : snippet;
    }

    @Override
    @NonNull
    public final String toString() {
        // positionKey is passed through BookCoverCache.toLogString before it reaches the debug
        // text.
        return toDebugString(this.visible, this.pageIndex, this.locationKey, this.offset, this.paragraph, BookCoverCache.toLogString(this.positionKey), this.anchor, this.pageNumber, this.location);
    }
}
