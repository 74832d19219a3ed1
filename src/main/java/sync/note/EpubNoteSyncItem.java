package sync.note;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.book.ui.BookCoverCache;
import app.model2.ReadingProgress;
import app.reader.json.JsonEpubPages;
import app.reader.menu.ReaderMenuAdapter;

import position.PageXy;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.SyncUtil;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;

import app.util3.Logger;

import cloud.CloudSyncResult;

import cloud.SyncData;

import appbase.App2;

import reader.pagination.FixedCalcItem;

import sync.SyncLoader;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步筆記(含划線) - 項目資料
 */
public final class EpubNoteSyncItem extends BaseSyncItem<EpubNoteSyncItem.EpubNoteData>
        implements ReadingProgress,
                   ReaderMenuAdapter.BookSyncItem,
                   JsonEpubPages.SyncMark,
                   SyncLoader.Callback
{
    /** 章编号 */
    public int chapter;
    /** 头偏移 */
    public int startOffset;
    /** 尾偏移 */
    public int endOffset;
    @Nullable public String elemId;
    @Nullable public String title;
    @Nullable public PageXy locator;

    public EpubNoteSyncItem(final int syncType) { super(syncType); }

    @Override
    public void loadFrom(@NonNull final FixedCalcItem info) {
        this.visible = !info.isCalErr();
        this.locator = new PageXy(info.getPage(), info.getX(), info.getY());
    }

    @Override
    public int getPageCount() {
        // There are no page numbers here; -1 marks them as not available.
        return -1;
    }

    @Override
    public int getPageNo() {
        return -1;
    }

    @Override
    public int getChapter() {
        // These ReadingProgress accessors are crossed over: getChapter returns endOffset, getPage
        // returns chapter, setChapter writes startOffset and setPage writes chapter.
        return this.endOffset;
    }
    @Override
    public int getPage() {
        return chapter;
    }

    @Override
    public void setChapter(int chapter) {
        this.startOffset = chapter;
    }
    @Override
    public void setPage(int page) {
        this.chapter = page;
    }


    @Override
    public void setTitle(@Nullable String sid) {
        this.elemId = sid;
    }

    @Nullable
    @Override
    public String getFormat() {
        // getFormat returns sid, and getPath further down returns title.
        return this.elemId;
    }

    @Override
    public int getStartPos() {
        return this.startOffset;
    }

    @Nullable
    @Override
    public String getPath() {
        return this.title;
    }

    @Override
    public void setPath(@Nullable String title) {
        this.title = title;
    }

    @Override
    public void setEndPos(final int max) {
        this.endOffset = max;
    }

    @Override
    @NonNull
    public String getNonNullStartLoc() {
        // The key is built from chapter, start and end offsets, with a fixed 0.0 last value.
        return this.formatLocation(this.chapter, this.startOffset, this.endOffset, 0.0);
    }

    @Override
    @NonNull
    public String getNonNullEndLoc() {
        return this.elemId != null ? this.elemId : "";
    }

    /** Loaded from Json sync data. */
    @Override
    public void fromJson(@NonNull final JSONObject json) throws JSONException
    {
        super.fromJson(json);

        // Shared fields are read first and userContent after; a missing "userCont" key becomes an
        // empty string.
        SyncUtil.readFromJson(this, json);
        //restore own values.
        this.userContent = json.optString("userCont"); //always update. Starts as "".
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject json = super.toJson();
        SyncUtil.writeToJson(this, json); // chapter, ...
        // A null userContent means the "userCont" key is left out of the written JSON.
        json.put("userCont", this.userContent);
        return json;
    }

    @Override
    @NonNull
    public String toString()
    {
        return this.toDebugString( this.visible, this.chapter, this.elemId, this.startOffset, this.endOffset, BookCoverCache.toLogString(this.title), BookCoverCache.toLogString(this.userContent), this.locator);
    }

    @Nullable
    @Override
    public PageXy getPageXy()
    {
        return this.locator;
    }

    /**
     * Fills sync values from note data model.
     *
     * @param model Data copied to this.
     */
    @Override
    public void fromPositionAnchor(@NonNull final PositionAnchorModel model)
    {
        super.fromPositionAnchor(model);
        SyncUtil.copyFromPositionAnchor(this, model);
        this.userContent = model.getContent();
    }

    @NonNull
    @Override
    public AbsCloudData getCloudData()
    {
        final EpubNoteData nlm = new EpubNoteData();
        copyToCloudData(nlm);
        SyncUtil.copyToCloudData(this, nlm);
        // The cloud copy never holds null; a null local value is sent as an empty string.
        nlm.userContent = this.userContent != null ? this.userContent : "";
        return nlm;
    }

    /**
     * Compares local and server values and returns true if a different has a different value (needs uploading).
     *
     * @param cloud Info set from the cloud server, containing the values from last sync.
     * @return True if a field changed, and should be uploaded to cloud server.
     */
    @Override
    public boolean needsUpdate(@NonNull AbsCloudData cloud)
    {
        final EpubNoteData nlm = (EpubNoteData)cloud;
        //compare local and cloud and return true if a difference is found
        if (SyncUtil.hasChanged(this, nlm))
        {
            return true;
        }
        //compare child values
        if (!BookCoverCache.isSame(this.userContent, nlm.userContent))
        {
            Logger.error("SyncNoteEpub.prtNeedUploadCheckValueChanged(): userCont - sid <"+nlm.sid + ">");
            return true;
        }
        return false;
    }

    /**
     * @return 標題, null 時為 "".
     */
    @Override
    @NonNull
    public String getSnippet()
    {
        return this.title != null ? this.title : "";
    }

    @Override
    @NonNull
    public String getPreviewText() {
        String snippet = this.getSnippet(); // title
        // timestamp is read as epoch milliseconds and formatted with the shared App2 formatter.
        String datetime = App2.dateFormat.format(new Date(this.timestamp));
        return "【" + snippet +" - " + datetime +"】\n" + this.getUserContent() + "\n\n";
    }

    /**
     * Loads the sync values from cloud and updates the local values.
     *
     * @param item Source of cloud data mapping to server values.
     * @return Cloud data object.
     * @throws AbsCloudData.ConvertSyncSelResultException parsing error when creating data object from {cloud}
     */
    @Nullable
    @Override
    public AbsCloudData parseCloudData(@NonNull final CloudSyncResult.CloudSyncItem item) throws AbsCloudData.ConvertSyncSelResultException
    {
        final EpubNoteData update;
        // An item that is not accepted gives null and leaves local fields unchanged.
        if (!this.isOlderThan(item)) update=null;
        else {
            update = new EpubNoteData();
            update.fromSelSyncResult(item); // fill corresponding fields with server data
            update.userContent = item.content;
            // The base fields are applied first, then the selection fields, then the note text
            // overwrites the local value.
            copyFromCloudData(update);
            SyncUtil.applyCloudData(this, update);
            this.userContent = update.userContent;
        }
        return update;
    }

    /** ePub 筆記的雲端同步資料 */
    public static final class EpubNoteData extends SyncData
    {
        @NonNull
        public String userContent = "";

        @NonNull
        @Override
        public String toString()
        {
            return toDebugString(this.chapter, this.elemId, this.startPos, this.endPos, this.bookCont, this.userContent);
        }
    }

    @Override
    public boolean matches(final int chapter, final int offset, @NonNull final String sid) {
        // The sid argument must not be null; a null local sid never matches.
        return chapter == this.chapter && sid.equals(this.elemId) && offset == this.startOffset;
    }
}
