/*
 * Requests the store's category data in the background and reports it through a Callback. with
 * builds an ApiRequest with an empty query and executes a new task. onPostExecute first lets the
 * base class handle the response, then reports a non-zero response code as an error with status
 * -1. It stops silently once the activity is gone; otherwise it parses the body into a
 * BookCateJson. The callback may be null, in which case every outcome is dropped.
 */
package app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.category.BookCateJson;
import app.ui.AnalyticsActivity;
import network.TimedFetchTask;

/**
 * Fetches the book, magazine and newspaper categories of the store. The request carries no
 * parameters.
 */
public final class BookCateRequest extends TimedFetchTask {

    private static final String API_GET_BOOK_CATE_DATA =
            "https://reader-api.example/Reading2CAPI/getBookCateData";

    /** Task 結束時，回呼之物件。 */
    public final Callback callback;

    /**
     * 呼叫端需要實作之介面，並傳入工作中成為 callback。
     */
    public interface Callback {

        /** 伺服器錯誤，網路異常發生或任何不可處理的狀況。 */
        void onError(int status, @NonNull String errMsg);

        /** 分類資料解析完成。 */
        void onResult(@NonNull BookCateJson bookCateJson);
    }

    public BookCateRequest(AnalyticsActivity activity, @Nullable Callback callback) {
        super(activity);
        this.callback = callback;
    }

    public static void with(@NonNull final AnalyticsActivity<?, ?> activity, @Nullable Callback callback) {
        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(API_GET_BOOK_CATE_DATA, "");
        new BookCateRequest(activity, callback).execute(new ApiTask.ApiRequest[]{request});
    }

    @Override
    public final void onPostExecute(Object response) {
        // The base class handles the response before any check, so this step runs for failed
        // responses too.
        super.onPostExecute3((ApiResponse) response);
        if (0 != ((ApiResponse) response).code) {
            // A failed response always reports -1 rather than its own code.
            if (null != callback) callback.onError(-1, ((ApiResponse) response).messageOrNull());
            return;
        }

        // Once the activity has been released, no callback runs.
        if (null == contextRef.get()) return;

        // The categories are read without totals (type 102), as the cached copy is.
        BookCateJson data = new BookCateJson(102);
        if (!data.parseResponse(((ApiResponse) response).body)) {
            // A parse failure reports the parser's own status and message instead.
            if (null != callback) callback.onError(data.status, data.message);
            return;
        }

        if (null != callback) callback.onResult(data);
    }
}
