/*
 * A page-positioned sync record holding page, offset, line, name, text and an optional PageXy
 * range. It converts to and from SyncData for the cloud, JSON and PositionAnchorModel. Each
 * conversion runs the base-class step first and then the matching SyncUtil helper. The
 * reader-facing interfaces reach the same fields under other names: name is the title, format and
 * end location, and text is the path and snippet.
 */
package app.sync.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.SyncUtil;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;

import app.model2.ReadingProgress;

import app.reader.json.JsonEpubPages.SyncMark;
import app.reader.menu.ReaderMenuAdapter.BookSyncItem;

import position.PageXy;

import cloud.CloudSyncResult.CloudSyncItem;

import reader.pagination.FixedCalcItem;

import sync.SyncLoader;

import cloud.SyncData;

import app.book.ui.BookCoverCache;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncLight extends SyncItemBase<SyncData> implements ReadingProgress, BookSyncItem, SyncMark, SyncLoader.Callback {

    /**
     * page and offset decide whether matches succeeds, and page, offset and line make up the
     * string that getNonNullStartLoc builds.
     */
    public int page, offset, line;
    @Nullable public String name, text;
    /**
     * loadFrom fills range from a FixedCalcItem; until something sets it, range stays null.
     */
    @Nullable public PageXy range;

    public SyncLight(final int syncType) {
        super(syncType);
    }

    @NonNull
    @Override
    public final AbsCloudData getCloudData() {
        // The fresh SyncData gets the base copy first and SyncUtil's copy second, so any field
        // both of them write keeps SyncUtil's value.
        final SyncData     data = new SyncData();
        copyToCloudData(data);
        SyncUtil.copyToCloudData(this, data);
        return data;
    }

    @Override
    public final void fromPositionAnchor(@NonNull final PositionAnchorModel model) {
        super.fromPositionAnchor(model);
        SyncUtil.copyFromPositionAnchor(this, model);
    }

    @Nullable
    @Override
    public final AbsCloudData parseCloudData(@NonNull final CloudSyncItem item) throws AbsCloudData.ConvertSyncSelResultException {
        SyncData cloudData = null;

        // When isOlderThan(item) is false, nothing is parsed or applied and null is returned,
        // which is why the method is @Nullable.
        if (isOlderThan(item)) {
            cloudData = new SyncData();

            cloudData.fromSelSyncResult(item);

            // The base copy runs before SyncUtil.applyCloudData, the same order getCloudData uses
            // when writing.
            copyFromCloudData(cloudData);
            SyncUtil.applyCloudData(this, cloudData);
        }

        return cloudData;
    }

    @Override
    public final boolean needsUpdate(@NonNull final AbsCloudData data) {
        // The cast requires callers to pass a SyncData; any other AbsCloudData subclass makes it
        // throw ClassCastException.
        return SyncUtil.hasChanged(this, (SyncData) data);
    }

    @Override
    public final void fromJson(@NonNull final JSONObject json) throws JSONException {
        // Base fields are read before SyncUtil's, in the same order toJson writes them.
        super.fromJson(json);
        SyncUtil.readFromJson(this, json);
    }

    @NonNull
    @Override
    public final JSONObject toJson() throws JSONException {
        final JSONObject json = super.toJson();
        SyncUtil.writeToJson(this, json);
        return json;
    }

    @NonNull
    @Override
    public final String toString() {
        // text goes through BookCoverCache.toLogString before it reaches the debug string, and the
        // sixth argument is left null.
        return toDebugString(
                visible,
                page, name, offset, line,
                BookCoverCache.toLogString(text), null,
                range);
    }

    @Override
    public final boolean matches(final int page, final int chapter, @NonNull final String toc) {
        // toc is non-null, so a null name makes the match fail instead of throwing. For example,
        // page 3, offset 2 and name "A" match (3, 2, "A") but not (3, 2, "B").
        return this.page == page &&
                toc.equals(this.name) &&
                this.offset == chapter;
    }

    @Override
    public final void setTitle(@Nullable final String toc) {
        name = toc;
    }

    @Override
    public final void setPath(@Nullable final String text) {
        this.text = text;
    }

    @Override
    public final void setEndPos(final int pos) {
        line = pos;
    }

    @Override
    @Nullable
    public final PageXy getPageXy() {
        return range;
    }

    @Override
    public final void setPage(final int page) {
        this.page = page;
    }

    @Override
    public final void loadFrom(@NonNull final FixedCalcItem item) {
        // visible becomes the opposite of isCalErr(), and range is rebuilt from the item's page, x
        // and y even when visible turns false.
        visible = !item.isCalErr();
        range   = new PageXy(item.getPage(), item.getX(), item.getY());
    }

    @Override
    public final int getPage() {
        return page;
    }

    @Override
    public final int getStartPos() {
        // Reports offset, the field setChapter writes.
        return offset;
    }

    @Override
    public final void setChapter(final int chapter) {
        this.offset = chapter;
    }

    @Override
    public final int getChapter() {
        // Returns line, the field setEndPos writes, so getChapter and setChapter do not
        // round-trip.
        return line;
    }

    @Override
    public final int getPageNo() {
        // This is a constant -1; the stored page field is reported by getPage.
        return -1;
    }

    @NonNull
    @Override
    public final String getNonNullStartLoc() {
        return formatLocation(page, offset, line, 0.0);
    }

    @NonNull
    @Override
    public final String getSnippet() {
        // The field is read once into a local, and a null text comes back as an empty string.
        final String text = this.text;
        return text == null ? "" : text;
    }

    @NonNull
    @Override
    public final String getNonNullEndLoc() {
        final String name = this.name;
        return name == null ? "" : name;
    }

    @Nullable
    @Override
    public final String getPath() {
        return text;
    }

    @Nullable
    @Override
    public final String getFormat() {
        return name;
    }
}
