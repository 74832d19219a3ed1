/*
 * Searches books by keyword one page at a time and reports the parsed SearchData to an optional
 * Callback, together with whether another page can be loaded. loadSearch turns the caller's
 * TitledFormat into a keyword, page and size query. onPostExecute checks the response code and a
 * live activity, then parses the body. It advances query.current in place when the page came back
 * full. Because the same TitledFormat object is handed back as pageQuery, a caller can pass it to
 * loadSearch again to fetch the next page.
 */
package app.request;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.catalog.json.SearchData;
import app.format.TitledFormat;
import app.ui.AnalyticsActivity;
import network.TimedFetchTask;

/**
 * 以關鍵字分頁搜尋圖書。
 *
 */
public final class SearchTask extends TimedFetchTask {
    // Constants.

    private static final String API_GET_SEARCH_DATA =
            "https://reader-api.example/Reading2CAPI/getSearchData";

    // Declarations.

    @NonNull
    public final TitledFormat query;

    /** Task 結束時，回呼之物件。 */
    @Nullable
    public final Callback callback;

    // Interfaces.

    /**
     * 呼叫端需要實作之介面，並傳入工作中成為 callback。
     */
    public interface Callback {

        /**
         * 伺服器錯誤，網路異常發生或任何不可處理的狀況。
         *
         * @param status  [In] 成功為 0 或正值。
         * @param message [In] 狀況訊息。
         */
        void onFailed(int status, @NonNull String message);

        /**
         * 搜尋結果解析完成。
         *
         * @param response  [In] 根據伺服器回應之資料結構所定義之資料格式。
         * @param canLoad   [In] 是否可以還有更多項目沒有下載。
         * @param pageQuery [In] 由 Task 實際查詢的頁碼與項目數量。
         */
        void onSearchLoaded(
                @NonNull SearchData response,
                boolean canLoad,
                @NonNull TitledFormat pageQuery
        );
    }

    // Constructor.

    public SearchTask(
            @NonNull final AnalyticsActivity activity,
            @NonNull final TitledFormat query,
            @Nullable final Callback callback
    ) {
        super(activity);
        this.query = query;
        this.callback = callback;
    }

    // Publics.

    public static void loadSearch(
            @NonNull final AnalyticsActivity<?, ?> activity,
            @NonNull final TitledFormat query,
            @Nullable final Callback callback
    ) {
        // Prepare.

        String template = new StringBuilder("kw=[kw]")
                .append("&page=[page]")
                .append("&size=[size]")
                .toString();
        // The page size is taken from query.total. For example, title "cat", current 2 and total
        // 10 give "kw=cat&page=2&size=10". The keyword is URL-encoded.
        String param = template
                .replace("[kw]", Uri.encode(query.title))
                .replace("[page]", String.valueOf(query.current))
                .replace("[size]", String.valueOf(query.total));

        ApiTask.ApiRequest request = new ApiTask.ApiRequest(API_GET_SEARCH_DATA, param);

        // Fetch.

        SearchTask task = new SearchTask(activity, query, callback);
        task.retryDelay = 0L;
        task.execute(new ApiTask.ApiRequest[]{request});
    }

    // Overrides.

    @Override
    public final void onPostExecute(Object response) {
        // Base post-processing runs before any callback, whatever the outcome.
        super.onPostExecute3((ApiResponse) response);
        boolean success = (0 == ((ApiResponse) response).code);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onFailed(-1, ((ApiResponse) response).messageOrNull());
            return;
        }

        // 探測 activity。

        AnalyticsActivity activity = (AnalyticsActivity) contextRef.get();
        // If the activity is gone, the page is dropped and no callback runs.
        if (null == activity) return;

        // 剖析資料。

        SearchData result = new SearchData();

        success = result.parseResponse(((ApiResponse) response).body);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onFailed(result.status, result.message);
            return;
        }

        // 檢查是否已達末頁。
        boolean isLast = result.searchList.size() < query.total;
        // The increment changes the caller's TitledFormat, since query is the object passed to
        // loadSearch.
        if (!isLast) ++query.current;

        // 成功。

        // callback
        if (null != callback) callback.onSearchLoaded(result, !isLast, query);
    }
}
