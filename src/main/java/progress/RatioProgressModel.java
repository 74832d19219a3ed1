/*
 * Holds reading progress as a position ratio plus chapter, page, anchor title and path, for books
 * where progress is a fraction rather than a page count. SyncUtil handles the shared fields when
 * reading or writing JSON, copying from a position anchor and applying cloud data, while the ratio
 * itself is handled here. The class also serves as a ReadingProgress, mapping that interface's
 * page, chapter, title and path onto its own fields.
 */
package progress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.SyncUtil;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;

import app.book.ui.BookCoverCache;

import app.model2.ReadingProgress;

import cloud.CloudSyncResult;
import cloud.CloudSyncResult.CloudSyncItem;

import org.json.JSONException;
import org.json.JSONObject;

import cloud.SyncData;

public final class RatioProgressModel extends ProgressSyncModel implements ReadingProgress {

    /** 路徑 */
    @Nullable
    public String endText;

    /** 位置比例 */
    public double locationRatio;

    /** 錨點標題 */
    @Nullable
    public String anchorText;

    /** 其實是 chapter */
    public int endIndex;

    /** 其實是 page */
    public int startIndex;

    public RatioProgressModel(int sourceType) {
        super(sourceType);
    }

    @Override
    @NonNull
    public final String getNonNullBookCont() {
        return (endText == null) ? "" : endText;
    }

    @Override
    public void fromJson(@NonNull JSONObject sourceJson) throws JSONException {
        super.fromJson(sourceJson);
        // SyncUtil reads the shared fields first; the "locRatio" key is required, and a missing
        // one throws JSONException.
        SyncUtil.readFromJson(this, sourceJson);

        locationRatio = sourceJson.getDouble("locRatio");
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        SyncUtil.writeToJson(this, json);

        json.put("locRatio", locationRatio);
        return json;
    }

    @Override
    public void fromPositionAnchor(@NonNull PositionAnchorModel anchor) {
        super.fromPositionAnchor(anchor);
        SyncUtil.copyFromPositionAnchor(this, anchor);

        locationRatio = anchor.getPositionModel().getLocationRatio();
    }

    /**
     * The ratio is scaled, truncated, then clamped to 0..100. For example, 0.456 gives 45, 1.2
     * gives 100, and -0.1 gives 0.
     */
    @Override
    public int getPercent2() {
        int p = (int) (locationRatio * 100);
        return (p > 100) ? 100 : (p < 0) ? 0 : p;
    }

    @Override
    public int getPage() {
        return startIndex;
    }

    @NonNull
    @Override
    public String getNonNullStartLoc() {
        // The start location is built by the inherited formatLocation from the page, the chapter
        // (passed twice) and the ratio.
        return formatLocation(startIndex, endIndex, endIndex, locationRatio);
    }

    @NonNull
    @Override
    public String getNonNullEndLoc() {
        return (anchorText == null) ? "" : anchorText;
    }

    @Override
    public void parseSelResult(@NonNull CloudSyncResult selResult) throws AbsCloudData.ConvertSyncSelResultException {
        // 雲端時間不晚於本地時間則不更新
        CloudSyncItem selItem = selResult.data.getItem();
        if (selItem == null) return;
        // The local timestamp is divided by 1000 with integer division before the comparison, so
        // cloud 5000 against a local 5000999 is not applied.
        if (selItem.timestamp <= timestamp / 1000L) return;

        final SyncData capsulate = new SyncData();
        capsulate.fromSelSyncResult(selItem);

        // The base cloud fields are copied before SyncUtil applies the shared reading fields, and
        // the ratio is taken last from the same data.
        copyFromCloudData(capsulate);
        SyncUtil.applyCloudData(this, capsulate);

        locationRatio = capsulate.locationRatio;
    }

    @Override
    public int getChapter() {
        return endIndex;  // 章ID
    }

    /**
     * Reports the same value as getChapter: the start position is the chapter index held in
     * endIndex.
     */
    @Override
    public int getStartPos() {
        return endIndex;
    }

    @Override
    public void setEndPos(int currentPosition) {
        // 不需要
    }

    /**
     * The stored title is also what getFormat and getNonNullEndLoc return.
     */
    @Override
    public void setTitle(@Nullable String anchorTitle) {
        anchorText = anchorTitle;
    }

    @Override
    public void setPage(int currentPage) {
        startIndex = currentPage;
    }

    @Override
    public void setChapter(int chapterWithZeroIndex) {
        endIndex = chapterWithZeroIndex;
    }

    @Nullable
    @Override
    public String getFormat() {
        return anchorText;
    }

    /**
     * The path is stored in endText, which getNonNullBookCont also reports as content text (empty
     * when null).
     */
    @Override
    public void setPath(@Nullable String path) {
        endText = path;
    }

    @Nullable
    @Override
    public String getPath() {
        return endText;
    }

    @NonNull
    @Override
    public String toString() {
        // The anchor title passes through BookCoverCache.toLogString before it goes into the debug
        // string.
        return toDebugString(startIndex, endText, endIndex, BookCoverCache.toLogString(anchorText), locationRatio);
    }

}
