/*
 * Holds reading progress for page-based books as a zero-based current page and a total page count.
 * It converts this to and from JSON, a reader position anchor and a cloud sync result. The percent
 * is derived from these two numbers, and the start and end locations sent for sync are the same
 * two numbers as text. Cloud data replaces the local values only when it is newer.
 */
package progress;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.reader.model.PositionAnchorModel;
import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.SelSyncCloudData;

import app.util3.Logger;

import cloud.CloudSyncResult;
import cloud.CloudSyncResult.CloudSyncItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class PageProgressModel extends ProgressSyncModel {

    /** 目前頁碼, 從 0 起算 */
    public int currentPage;

    /** 本書總頁數 */
    public int totalPages;

    public PageProgressModel(int sourceType) {
        super(sourceType);
    }

    /**
     * Both page keys are required; a missing key throws JSONException after the base fields were
     * already read.
     */
    @Override
    public void fromJson(@NonNull JSONObject sourceJson) throws JSONException {
        super.fromJson(sourceJson);

        currentPage = sourceJson.getInt("page");
        totalPages = sourceJson.getInt("totalPage");
    }

    @NonNull
    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = super.toJson();
        json.put("page", currentPage);
        json.put("totalPage", totalPages);
        return json;
    }

    /**
     * Estimates the total from the page index and the position ratio, rounding to the nearest
     * page. For example, page index 9 and ratio 0.25 give round(10 / 0.25) = 40; ratio 0 gives 0,
     * which the check below raises to 10.
     */
    @Override
    public void fromPositionAnchor(@NonNull PositionAnchorModel anchor) {
        super.fromPositionAnchor(anchor);

        float locRatio = anchor.getPositionModel().getLocationRatio();
        currentPage = anchor.getPositionModel().getAbsolutePageIndex(); // 從第0頁開始
        totalPages = Math.round(locRatio != 0 ? ((float) (currentPage+1))/locRatio : 0); // 所以要+=1

        if (totalPages < (currentPage+1)) {	// 從0開始算，totalPages 至少為 currentPage+1
            totalPages = (currentPage+1);
        }
    }

    /**
     * Divides the one-based page by the total, truncates, and clamps to 0..100. For example, page
     * 9 of 40 gives 10 / 40 * 100 = 25, and page 49 of 40 clamps to 100. A zero total is logged
     * and yields 0.
     */
    @Override
    public int getPercent2() {
        if (totalPages == 0) {
            Logger.error("getPercent(): mTotalPageBase1 == 0");
            return 0;
        }
        int p = (int) ((double)(currentPage + 1) / (double)totalPages * 100);
        return (p > 100) ? 100 : (p < 0) ? 0 : p;
    }

    @NonNull
    @Override
    public String getNonNullStartLoc() {
        return String.valueOf(currentPage);
    }

    @Override
    @NonNull
    public String getNonNullEndLoc() {
        return String.valueOf(totalPages);
    }

    /**
     * Ignores the cloud item unless its timestamp is greater than the local timestamp divided by
     * 1000 (integer division). For example, with a local value of 5000999, cloud 5000 is skipped
     * and cloud 5001 is applied.
     */
    @Override
    public void parseSelResult(@NonNull CloudSyncResult selResult) throws AbsCloudData.ConvertSyncSelResultException {
        CloudSyncItem selItem = selResult.data.getItem();
        if (selItem == null) return;
        if (selItem.timestamp <= timestamp / 1000L) return;

        final PageSyncData capsulate = new PageSyncData();
        capsulate.fromSelSyncResult(selItem);

        // An end location that is not an integer leaves endPage null, so the total page count is
        // left unchanged below.
        try {
            capsulate.endPage = Integer.parseInt(selItem.endLoc);
        } catch (NumberFormatException e) {
            Logger.error("fromSyncSelResult(): e = " + e);
            Logger.error("fromSyncSelResult(): data.getEndLoc() = " + selItem.endLoc);
            capsulate.endPage = null;
        }

        // The base cloud fields are copied first; the page fields are then taken from the same
        // parsed data.
        copyFromCloudData(capsulate);

        currentPage = capsulate.startLoc;
        Integer tPage = capsulate.endPage;

        // The cloud total only fills in an unknown total (zero or less); a different known total
        // is logged and the local value is kept.
        if (tPage != null) {
            if (totalPages <= 0) {
                totalPages = tPage;
            } else if (totalPages != tPage) {
                Logger.error("updateFromCloud(): mTotalPageBase1 != tPage");
                Logger.error("updateFromCloud(): mTotalPageBase1 = " + totalPages);
                Logger.error("updateFromCloud(): tPage = " + tPage);
            }
        }
    }

    /**
     * Page progress carries no content text, so an empty string is reported.
     */
    @NonNull
    @Override
    public String getNonNullBookCont() {
        return "";
    }

    /**
     * Sync payload whose end location has been parsed as the page total; endPage is null when the
     * end location could not be parsed.
     */
    public static final class PageSyncData extends SelSyncCloudData {

        @Nullable
        public Integer endPage;

        @NonNull
        @Override
        public String toString() {
            return toDebugString(startLoc, endPage);
        }

    }

    @NonNull
    @Override
    public String toString() {
        return toDebugString(currentPage, totalPages);
    }

}
