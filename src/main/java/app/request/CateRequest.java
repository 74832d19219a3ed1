/*
 * Pages through the book list of one store category. fetch writes the IntPair into the query:
 * start as cid, end as order, current as page and total as page size. onPostExecute parses the
 * body into BookDataModels and hands the same IntPair back, moved to the next page when more may
 * follow. The caller passes that pair to fetch again for the next page. Because the pair is
 * changed in place, one pair should serve only one request at a time.
 */
package app.request;

import androidx.annotation.NonNull;

import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.catalog.json.BookDataModels;
import app.model4.IntPair;
import app.ui.AnalyticsActivity;
import network.TimedFetchTask;

/**
 * Fetches the books of one store category (or sub-category) in the given order, for the category
 * page: the featured titles and the list. The request pair is (category id, order: 1 newest,
 * 2 price, 3 popular), asked page by page (its current page, total titles a page).
 */
public final class CateRequest extends TimedFetchTask {
    private static final String API_GET_CATE_DATA =
            "https://reader-api.example/Reading2CAPI/getCateData";

    /** Task 結束時，回呼之物件。 */
    @NonNull
    public final Callback callback;

    /** The pair this page was asked with, handed back for the next page. */
    @NonNull
    public final IntPair para;

    /**
     * 呼叫端需要實作之介面，並傳入工作中成為 callback。
     */
    public interface Callback {
        /** 伺服器錯誤，網路異常發生或任何不可處理的狀況。 */
        void showError(int code, @NonNull String message);

        /** 分類書單解析完成; hasMore tells whether later pages may follow. */
        void onResult(@NonNull BookDataModels data, boolean hasMore, @NonNull IntPair para);
    }

    public CateRequest(AnalyticsActivity activity, @NonNull IntPair para, @NonNull Callback callback) {
        super(activity);
        this.para = para;
        this.callback = callback;
    }

    public static void fetch(@NonNull final AnalyticsActivity<?, ?> activity, @NonNull IntPair para, @NonNull Callback callback) {
        // The values are plain integers, so they go into the query without URL encoding.
        final String query = "cid=[cid]&order=[order]&page=[page]&size=[size]"
                .replace("[cid]", String.valueOf(para.start))
                .replace("[order]", String.valueOf(para.end))
                .replace("[page]", String.valueOf(para.current))
                .replace("[size]", String.valueOf(para.total));
        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(API_GET_CATE_DATA, query);
        new CateRequest(activity, para, callback).execute(new ApiTask.ApiRequest[]{request});
    }

    @Override
    public final void onPostExecute(Object response) {
        super.onPostExecute3((ApiResponse) response);
        if (0 != ((ApiResponse) response).code) {
            // A failed response always reports -1 rather than its code. The callback is required
            // for this request, so it is not null-checked.
            callback.showError(-1, ((ApiResponse) response).messageOrNull());
            return;
        }
        // Once the activity has been released, no callback runs.
        if (null == contextRef.get()) return;
        BookDataModels data = new BookDataModels();
        if (!data.parseResponse(((ApiResponse) response).body)) {
            callback.showError(data.status, data.message);
            return;
        }
        // A full page may have a next one: the pair moves to it in place and is handed back.
        final boolean isLast = data.infoList.size() < para.total;
        if (!isLast) ++para.current;
        callback.onResult(data, !isLast, para);
    }
}
