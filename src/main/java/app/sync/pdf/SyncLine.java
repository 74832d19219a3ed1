/*
 * Models one synced line position: a page, a character offset, a line index, a label, a key and an
 * optional coordinate range, exposed through several reader and sync interfaces. Interface
 * accessors share these fields. Path and snippet use label. Title, format and end location use
 * key. The chapter setter and start position use charOffset, while the chapter getter and end
 * position use lineIndex. JSON and cloud conversion each run the base class step first and then
 * the matching SyncUtil helper.
 */
package app.sync.pdf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.SyncUtil;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;

import app.model2.ReadingProgress;
import app.reader.json.JsonEpubPages;
import app.reader.menu.ReaderMenuAdapter;

import position.PageXy;

import cloud.CloudSyncResult;

import reader.pagination.FixedCalcItem;

import sync.SyncLoader;

import cloud.SyncData;

import app.book.ui.BookCoverCache;

import org.json.JSONException;
import org.json.JSONObject;

final public class SyncLine extends SyncLineBase<SyncData>
        implements ReadingProgress, ReaderMenuAdapter.BookSyncItem, JsonEpubPages.SyncMark,
                   SyncLoader.Callback
{
    public int    pageNumber;
    public int    charOffset;
    public int    lineIndex;
    @Nullable
    public String label      = null;
    @Nullable
    public PageXy range      = null;
    @Nullable
    public String key        = null;

    @Override
    public void setPath(@Nullable final String path) {
        label = path;
    }

    @Override
    public void setTitle(@Nullable final String title) {
        key = title;
    }

    @Override
    @Nullable
    public String getPath() {
        return label;
    }

    @Override
    @Nullable
    public String getFormat() {
        return key;
    }

    @Override
    public void fromJson(@NonNull final JSONObject json) throws JSONException {
        super.fromJson(json);
        SyncUtil.readFromJson(this, json);
    }

    @Override
    @NonNull
    public JSONObject toJson() throws JSONException {
        final @NonNull JSONObject json =  super.toJson();
        SyncUtil.     writeToJson(this, json);
        return json;
    }

    @Override
    @Nullable
    public PageXy getPageXy() {
        return range;
    }

    @Override
    @NonNull
    public String toString() {
        return toDebugString(visible, pageNumber, key, charOffset, lineIndex, BookCoverCache.toLogString(label), null, range);
    }

    public SyncLine(final int syncType) {
        super(syncType);
    }

    @Override
    public boolean matches(int pageNo, int chapter, @NonNull String bookmarkName) {
        // The chapter is compared with charOffset, the field setChapter writes, not lineIndex,
        // which getChapter returns; a null key never matches.
        return pageNumber == pageNo
               && bookmarkName.equals(key)
               && charOffset == chapter;
    }

    @Override
    public void loadFrom(@NonNull final FixedCalcItem item) {
        // A calculation error hides the line, and range is replaced on every call with the item's
        // page and x and y.
        visible = !item.isCalErr();
        range = new PageXy(item.getPage(), item.getX(), item.getY());
    }

    @Override
    public void fromPositionAnchor(@NonNull PositionAnchorModel anchorModel) {
        super.fromPositionAnchor(anchorModel);
        SyncUtil.copyFromPositionAnchor(this, anchorModel);
    }

    @Override
    public int getChapter() {
        // Reads lineIndex, so after setChapter(5) this returns whatever setEndPos last stored, not
        // 5.
        return lineIndex;
    }

    /**
     * Writes charOffset, which getStartPos and matchesPosition also read.
     */
    @Override
    public void setChapter(int i) {
        charOffset = i;
    }

    @Override
    public int getPage() {
        return pageNumber;
    }

    @Override
    public void setPage(int p) {
        pageNumber = p;
    }

    @Override
    public void setEndPos(int p) {
        lineIndex = p;
    }

    @Override
    public int getStartPos() {
        return charOffset;
    }

    @Override
    @NonNull
    public String getNonNullEndLoc() {
        return key == null ? "" : key;
    }

    @Override
    public int  getPageNo() {
        // Returns -1 whatever pageNumber holds; getPage gives the stored page.
        return -1;
    }

    @Override
    @NonNull
    public String getSnippet() {
        return label == null ? "" : label;
    }

    @Override
    @NonNull
    public String getNonNullStartLoc() {
        return formatLocation(pageNumber, charOffset, lineIndex, 0.0);
    }

    @Override
    public boolean needsUpdate(@NonNull AbsCloudData absCloudData) {
        // The cast needs a SyncData; any other AbsCloudData subtype throws ClassCastException.
        return SyncUtil.hasChanged(this, (SyncData) absCloudData);
    }

    @Nullable
    @Override
    public AbsCloudData parseCloudData(@NonNull CloudSyncResult.CloudSyncItem cloudSyncItem) throws AbsCloudData.ConvertSyncSelResultException {
        // If isOlderThan rejects the item, nothing is copied and null is returned. Otherwise base
        // fields are copied before SyncUtil applies the line's own fields.
        if (isOlderThan(cloudSyncItem)) {
            SyncData data = new SyncData();
            data.fromSelSyncResult(cloudSyncItem);
            copyFromCloudData(data);
            SyncUtil.applyCloudData(this, data);
            return data;
        }
        return null;
    }

    @NonNull
    @Override
    public AbsCloudData getCloudData(){
        SyncData data = new SyncData();
        // A fresh SyncData is built on each call, with base fields filled first.
        copyToCloudData(data);
        SyncUtil.  copyToCloudData(this, data);
        return data;
    }
}
