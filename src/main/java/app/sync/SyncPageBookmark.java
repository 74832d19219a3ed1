/*
 * Holds a bookmark that records only a page index. The same int is stored under the JSON key
 * "page", sent as startLoc in PageCloudData and shown plus one by getPageNo. Remote data replaces
 * the index only when isOlderThan reports that the local copy is older. needsUpdate compares the
 * index with the remote startLoc.
 */
package app.sync;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.reader.menu.ReaderMenuAdapter;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.SelSyncCloudData;

import cloud.CloudSyncResult;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class SyncPageBookmark extends SyncBookmark<SyncPageBookmark.PageCloudData> implements ReaderMenuAdapter.PageSyncItem {
    public int pageIndex;

    /**
     * Declares nothing of its own; it gives this item a distinct cloud data type, which
     * needsUpdate casts to.
     */
    public static final class PageCloudData extends SelSyncCloudData {
    }

    public SyncPageBookmark(int syncType, @Nullable Date createdTimestamp) {
        super(syncType, createdTimestamp);
    }

    @Override
    public final void fromJson(@NonNull JSONObject jSONObject) throws JSONException {
        super.fromJson(jSONObject);
        // getInt throws JSONException when "page" is missing or not numeric.
        this.pageIndex = jSONObject.getInt("page");
    }

    @Override
    @NonNull
    public final JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("page", this.pageIndex);
        return json;
    }

    @Override
    public final int getPageNo() {
        // Page index 0 is shown as page 1.
        return this.pageIndex + 1;
    }

    @Override
    public final void fromPositionAnchor(@NonNull PositionAnchorModel anchor) {
        super.fromPositionAnchor(anchor);
        this.pageIndex = anchor.getPositionModel().getAbsolutePageIndex();
    }

    @Override
    @NonNull
    public final String getNonNullEndLoc() {
        return "";
    }

    @Override
    @NonNull
    public final String getNonNullStartLoc() {
        // The raw index as decimal text, without the plus one that getPageNo adds.
        return String.valueOf(this.pageIndex);
    }

    @Override
    @NonNull
    public final AbsCloudData getCloudData() {
        PageCloudData data = new PageCloudData();
        copyToCloudData(data);
        data.startLoc = this.pageIndex;
        return data;
    }

    @Override
    @Nullable
    public final AbsCloudData parseCloudData(@NonNull CloudSyncResult.CloudSyncItem cloudSyncItem) throws AbsCloudData.ConvertSyncSelResultException {
        PageCloudData data = null;
        if (isOlderThan(cloudSyncItem)) {
            data = new PageCloudData();
            data.fromSelSyncResult(cloudSyncItem);
            copyFromCloudData(data);
            // The startLoc of the parsed remote data replaces the local index.
            this.pageIndex = data.startLoc;
        }
        return data;
    }

    @Override
    public final boolean needsUpdate(@NonNull AbsCloudData otherCloudData) {
        // The cast throws ClassCastException for any other cloud data type.
        return this.pageIndex != ((PageCloudData) otherCloudData).startLoc;
    }

    @Override
    @NonNull
    public final String getSnippet() {
        return "";
    }

    @Override
    public final int getPageCount() {
        return this.pageIndex;
    }

    @Override
    @NonNull
    public final String toString() {
        return toDebugString(this.pageIndex);
    }
}
