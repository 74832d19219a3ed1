/*
 * Fetches book detail data for a sort order and a product ID and hands the parsed result to an
 * optional Callback. loadBookDetail fills the query template, wraps it with the fixed endpoint in
 * an ApiRequest and executes a new task. onPostExecute then checks the response code and confirms
 * the activity from contextRef is still there. It parses the body into BookDetailData and calls
 * either onFailed or onDetailLoaded. The sort string goes into the query and, through sortOrder,
 * into the BookDetailData constructor.
 */
package app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.catalog.json.BookDetailData;
import app.ui.AnalyticsActivity;
import network.TimedFetchTask;

/**
 * 以排序方式與產品編號取得圖書詳細資料。
 *
 */
public final class BookDetailTask extends TimedFetchTask {
    // Constants.

    private static final String API_GET_BOOK_DETAIL_DATA =
            "https://reader-api.example/Reading2CAPI/getBookDetailData";

    // Declarations.

    @NonNull
    public final String sortOrder;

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
         * 圖書詳細資料解析完成。
         *
         * @param response [In] 根據伺服器回應之資料結構所定義之資料格式。
         */
        void onDetailLoaded(@NonNull BookDetailData response);
    }

    // Constructor.

    public BookDetailTask(
            @NonNull final AnalyticsActivity activity,
            @NonNull final String sort,
            @Nullable final Callback callback
    ) {
        super(activity);
        this.sortOrder = sort;
        this.callback = callback;
    }

    // Publics.

    public static void loadBookDetail(
            @NonNull final AnalyticsActivity<?, ?> activity,
            @NonNull final String sort,
            int productId,
            @Nullable final Callback callback
    ) {
        // Prepare.

        String template = new StringBuilder("sort=[sort]")
                .append("&pid=[pid]")
                .toString();
        // The sort text is inserted as given, without URL encoding. For example, sort "new" and
        // product 123 give "sort=new&pid=123".
        String query = template
                .replace("[sort]", sort)
                .replace("[pid]", String.valueOf(productId));

        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(API_GET_BOOK_DETAIL_DATA, query);

        // Fetch.

        BookDetailTask task = new BookDetailTask(activity, sort, callback);
        task.retryDelay = 0L;
        task.execute(new ApiTask.ApiRequest[]{request});
    }

    // Overrides.

    @Override
    public final void onPostExecute(Object response) {
        // The base post-processing runs first on every outcome, before any callback. The cast
        // assumes the background step always yields an ApiResponse.
        super.onPostExecute3((ApiResponse) response);
        // Any nonzero code is a transport or server failure, reported as status -1 with the
        // response message.
        boolean success = (0 == ((ApiResponse) response).code);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onFailed(-1, ((ApiResponse) response).messageOrNull());
            return;
        }

        // 探測 activity。

        AnalyticsActivity activity = (AnalyticsActivity) contextRef.get();
        // When the activity is no longer available the task ends silently: neither onFailed nor
        // onDetailLoaded is called.
        if (null == activity) return;

        // 剖析資料。

        BookDetailData detail = new BookDetailData(sortOrder);
        success = detail.parseResponse(((ApiResponse) response).body);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onFailed(detail.status, detail.message);
            return;
        }

        // 成功。

        // callback
        if (null != callback) callback.onDetailLoaded(detail);
    }
}
