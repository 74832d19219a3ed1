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

import log.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import reader.pagination.FixedCalcItem;

import sync.SyncLoader;

import page.PageXy;

import cloud.EpubCloudData;

import result.CloudSyncResult;

import java.util.Date;

public final class SyncBookmarkEpub extends SyncBookmark<EpubCloudData> implements ReadingProgress, ReaderMenuAdapter.BookSyncItem, JsonEpubPages.SyncMark, SyncLoader.Callback {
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
    public int pageIndex, paragraph, offset;

    public SyncBookmarkEpub(int syncType, @Nullable Date createdTimestamp) {
        super(syncType, createdTimestamp);
    }

    /**
     * The path and snippet getters both read positionKey; format and location text read
     * locationKey, which setTitle writes.
     */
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
     * Chapter maps to paragraph, and both total pages and setPosition map to offset.
     */
    @Override
    public final int getChapter() {
        return this.paragraph;
    }

    @Override
    public final void setChapter(int chapter) {
        this.paragraph = chapter;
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
    public final int getTotalPages() {
        return this.offset;
    }

    @Override
    public final void setPosition(int position) {
        this.offset = position;
    }

    @Override
    @Nullable
    public final PageXy getRange() {
        return this.location;
    }

    @Override
    public final void applyRemoteBook(@NonNull FixedCalcItem fixedCalcItem) {
        this.visible = fixedCalcItem.visible;
        // Replaces location with a new page and x/y taken from the calculated item, together with
        // its visibility.
        this.location = new PageXy(fixedCalcItem.page, fixedCalcItem.x, fixedCalcItem.y);
    }

    @Override
    public final void readJson(@NonNull JSONObject jSONObject) throws JSONException {
        // The base fields are read and written before the EPUB ones.
        super.readJson(jSONObject);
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
        // pageNumber is stored zero-based; a stored 4 returns 5, and a missing value returns -1.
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
    public final String getDisplayText() {
        return formatPosition(this.pageIndex, this.offset, this.paragraph, 0.0d);
    }

    @Override
    @NonNull
    public final String getLocationText() {
        String loc = this.locationKey;
        return loc == null ? "" : loc;
    }

    @Override
    @NonNull
    public final AbsCloudData getCloudData() {
        EpubCloudData data = new EpubCloudData();
        writeBaseCloudData(data);
        SyncUtil.copyToCloudData(this, data);
        return data;
    }

    @Override
    @Nullable
    public final AbsCloudData parseCloudData(@NonNull CloudSyncResult.CloudSyncItem cloudSyncItem) throws AbsCloudData.ConvertSyncSelResultException {
        EpubCloudData data = null;
        // Returns null when the item cannot be converted, and leaves this bookmark unchanged in
        // that case.
        if (canConvert(cloudSyncItem)) {
            data = new EpubCloudData();
            data.fromSelSyncResult(cloudSyncItem);
            readBaseCloudData(data);
            SyncUtil.applyCloudData(this, data);
        }
        return data;
    }

    /**
     * The chapter argument is checked against offset, not paragraph; a null locationKey never
     * matches.
     */
    @Override
    public final boolean matches(int page, int chapter, @NonNull String format) {
        return pageIndex == page && format.equals(locationKey) && offset == chapter;
    }

    @Override
    public final boolean isSameAs(@NonNull AbsCloudData otherCloudData) {
        // The cast throws ClassCastException for data other than EpubCloudData.
        return SyncUtil.hasChanged(this, (EpubCloudData) otherCloudData);
    }

    @Override
    @NonNull
    public final String getSnippet() {
        String snippet = this.positionKey;
        return snippet == null ? "" : snippet;
    }

    @Override
    @NonNull
    public final String toString() {
        return formatFields(this.visible, this.pageIndex, this.locationKey, this.offset, this.paragraph, BookCoverCache.describe(this.positionKey), this.anchor, this.pageNumber, this.location);
    }
}
