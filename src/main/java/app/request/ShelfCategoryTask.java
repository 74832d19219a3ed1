/*
 * Loads one page of a shelf category for an account and reports it, tagged with the caller's
 * index, through an optional Callback. load builds the query from a TitledRecord and runs the task
 * through AsyncTask.execute or a given executor. configure sets a um2 cookie from the record's
 * token. onPostExecute checks the response code, parses a KeyedCatalog and picks the list matching
 * the returned key. It advances the record's page when that list came back full. The task is built
 * from the App rather than an activity, and no activity check is made before the callbacks.
 */
package app.request;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.app.App;

import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.book.KeyedCatalog;
import app.model4.TitledRecord;

import java.net.HttpURLConnection;
import java.util.concurrent.ExecutorService;

/**
 * 針對指定目錄，讀取指定比數圖書資料。
 *
 */
public class ShelfCategoryTask extends ApiTask {
    // Constants.

    private static final String API_GET_2C_SHELF_CATE_DATA =
            "https://reader-api.example/Reading2CAPI/get2CShelfCateData";

    // Declarations.

    @NonNull
    public final TitledRecord query;

    /**
     * Returned unchanged in every callback so the caller can match a result to the category it
     * asked for.
     */
    public final int index;

    @Nullable
    public final Callback callback;

    // Constructor.

    public ShelfCategoryTask(
            @NonNull App app,
            @NonNull TitledRecord param,
            int index,
            @Nullable ShelfCategoryTask.Callback callback
    ) {
        super(app);

        query = param;
        this.index = index;
        this.callback = callback;
    }

    // Publics.

    public static void load(
            @NonNull App app,
            @NonNull TitledRecord param,
            int index,
            @Nullable Callback callback,
            @Nullable ExecutorService executor
    ) {
        // 準備欲發送參數。

        // 「&cid=[cid]」將被取代為空字串。
        String template = new StringBuilder("account=[acct]")
                .append("&sort=[sort]")
                .append("&cid=[cid]")
                .append("&size=[size]")
                .append("&page=[page]")
                .toString();
        // The "&cid=[cid]" placeholder is removed, so only account, sort, size and page are sent.
        // For example, label "B", size 20 and page 1 give "account=...&sort=B&size=20&page=1".
        // The account is URL encoded; the other values are inserted as given.
        String query = template
                .replace("[acct]", Uri.encode(param.source.accountId))
                .replace("[sort]", param.label)
                .replace("[size]", String.valueOf(param.total))
                .replace("[page]", String.valueOf(param.current))
                .replace("&cid=[cid]", "");

        ApiRequest request = new ApiRequest(API_GET_2C_SHELF_CATE_DATA, query);

        AsyncTask<ApiRequest, Void, ApiResponse> task =
                new ShelfCategoryTask(app, param, index, callback);
        // A null executor falls back to AsyncTask.execute; otherwise the task runs on the supplied
        // executor.
        if (null == executor) task.execute(request);
        else task.executeOnExecutor(executor, request);
    }

    // Overrides ApiTask.

    @Override
    public final void configure(HttpURLConnection connection) {
        // 在 cookie 前面添加 key：「um2=」。
        String cookie = "um2=" + query.source.token;
        // Unlike CookieTask, the header is set on every request, from the token in the record's
        // source.
        connection.setRequestProperty("Cookie", cookie.isEmpty() ? "" : cookie);
    }

    @SuppressWarnings("fallthrough")
    @Override
    public final void onPostExecute(Object response) {
        // This calls the ApiTask version of onPostExecute before any callback.
        super.onPostExecute((ApiResponse) response);
        boolean success = (0 == ((ApiResponse) response).code);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback)
                callback.onShelfFailed(index, -1, ((ApiResponse) response).messageOrNull());
            return;
        }

        // 剖析資料。

        KeyedCatalog book = new KeyedCatalog(query.source, query.label);
        success = book.parseResponse(((ApiResponse) response).body);

        // 剖析失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onShelfFailed(index, book.status, book.message);
            return;
        }

        // 根據 sort 檢查是否已達末頁；未知類別視為末頁。
        int count = 0;
        boolean isLast = true;
        int sizeAlias = query.total;

        // 由伺服器回傳參數取得請求類別。
        switch (book.key) {
            // For key "M" with total 20, a magazine list of 20 keeps paging and one of 5 marks the
            // last page. "B" and "N" work the same way with the book and news lists.
            case "B":
                count = book.bookList.list.size();
                isLast = (count < sizeAlias);
                break;
            case "M":
                count = book.magazineList.list.size();
                isLast = (count < sizeAlias);
                break;
            case "N":
                count = book.newsList.list.size();
                isLast = (count < sizeAlias);
                break;
        }

        // query is the caller's TitledRecord, so the next page number is written into it and
        // handed back as source.
        if (!isLast) ++query.current;

        // 回傳已讀資料。
        if (null != callback) callback.onShelfLoaded(index, book, !isLast, query);
    }

    // Interface.

    /**
     * 讀取比數資料 async 處理結束的回呼。
     */
    public interface Callback {
        /**
         * 伺服器錯誤或發生例外。
         *
         * @param index [In] 類別索引。
         */
        void onShelfFailed(int index, int errorCode, @NonNull String message);

        /**
         * 請求結果成功，以及已解析完成。
         *
         * @param index      [In] 類別索引。
         * @param shelf      [In] 一頁的書，雜誌或電子書。
         * @param canLoadMore[In] 是否還有下一頁沒讀。
         * @param source     [In][Out] 讀取批數與比數資訊。
         */
        void onShelfLoaded(
                int index,
                @NonNull KeyedCatalog shelf,
                boolean canLoadMore,
                @NonNull TitledRecord source
        );
    }
}
