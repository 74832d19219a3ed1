package sync.note;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.book.ui.BookCoverCache;

import app.reader.menu.ReaderMenuAdapter;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.SelSyncCloudData;

import cloud.CloudSyncResult;

import appbase.App2;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步筆記(含划線) - 項目資料
 */
public final class PageNoteSyncItem extends BaseSyncItem<PageNoteSyncItem.PageNoteData> implements ReaderMenuAdapter.PageSyncItem
{
    /** Internal page index, starts from 0 */
    public int page;

    public PageNoteSyncItem(final int syncType) { super(syncType); }

    /**
     * Loaded from Json sync data.
     *
     * @param json the JSON to load. Should not be null.
     * @throws JSONException if parsing fails.
     */
    @Override
    public void fromJson(@NonNull final JSONObject json) throws JSONException
    {
        super.fromJson(json);

        // getInt throws when "page" is missing, unlike optString for the note text.
        this.page = json.getInt("page");
        this.userContent = json.optString("userCont"); // 总是更新（初始是 ""）

    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException
    {
        final JSONObject json = super.toJson();
        json.put("page", this.page);
        json.put("userCont", this.userContent);
        return json;
    }

    @Override
    public int getPageCount() {
        // Returns the 0-based page index, not a count; getPageNo and getPreviewText add 1 to show
        // it.
        return this.page;
    }

    @Override
    @NonNull
    public String getNonNullEndLoc() {
        // Page notes have no location key and always return an empty string.
        return "";
    }

    @NonNull
    @Override
    public String toString()
    {
        return this.toDebugString( this.page, BookCoverCache.toLogString(this.userContent));
    }

    /** 從 PositionAnchorModel 填入頁碼與內容 */
    @Override
    public void fromPositionAnchor(@NonNull final PositionAnchorModel pam)
    {
        super.fromPositionAnchor(pam);
        // The absolute 0-based page index is stored.
        this.page = pam.getPositionModel().getAbsolutePageIndex();
        this.userContent = pam.getContent();
    }

    @Override
    public int getPageNo() {
        return this.page+1;
    }

    /** @return page: to str */
    @Override
    @NonNull
    public String getNonNullStartLoc() { return String.valueOf(this.page); }

    /**
     * Fills sync note object from local values.
     * @return Cloud data object.
     */
    @NonNull
    @Override
    public AbsCloudData getCloudData()
    {
        final PageNoteData nlm = new PageNoteData();
        copyToCloudData(nlm); // 填入共用欄位
        // startLoc carries the page index both ways between local and cloud.
        nlm.startLoc = this.page;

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
    public boolean needsUpdate(@NonNull final AbsCloudData cloud)
    {
        final PageNoteData nlm = (PageNoteData)cloud;

        if (this.page != nlm.startLoc) {
            return true;
        }

        // Pages are compared first; otherwise the result depends only on the note text.
        return !BookCoverCache.isSame(this.userContent, nlm.userContent);
    }

    @Override
    @NonNull
    public String getSnippet()
    {
        return "";
    }

    /**
     * Loads the sync values from cloud and updates the local values.
     *
     * @param item Source of cloud data mapping to server values.
     * @return Cloud data object.
     * @throws AbsCloudData.ConvertSyncSelResultException parsing error when creating data object from {cloud}.
     */
    @Override
    @Nullable
    public AbsCloudData parseCloudData(@NonNull final CloudSyncResult.CloudSyncItem item) throws AbsCloudData.ConvertSyncSelResultException
    {
        final PageNoteData sync_val;
        if (!this.isOlderThan(item)) sync_val=null;
        else {
            sync_val = new PageNoteData();
            sync_val.fromSelSyncResult(item);
            sync_val.userContent = item.content;
            copyFromCloudData(sync_val);
            // The page is taken from the cloud value after the base fields are applied.
            page = sync_val.startLoc;
            this.userContent = sync_val.userContent;
        }
        return sync_val;
    }

    @Override
    @NonNull
    public String getPreviewText() {
        int pageNo = this.getPageCount()+1;
        String datetime = App2.dateFormat.format(new Date(this.timestamp));
        return "【第"+pageNo+"頁 - " + datetime +"】\n" + this.getUserContent() + "\n\n";
    }

    /** 頁面筆記的雲端同步資料 */
    public static final class PageNoteData extends SelSyncCloudData
    {
        @NonNull
        public String userContent = "";

        @NonNull
        @Override
        public String toString()
        {
            return toDebugString(this.startLoc, this.userContent);
        }
    }
}
