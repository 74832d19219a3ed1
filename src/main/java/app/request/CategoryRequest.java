/*
 * Loads a member's shelf catalogue through a CookieTask that carries the account's token. load
 * URL-encodes the account id into the query and runs a new task. onPostExecute lets the base class
 * handle the response, reports a non-zero code as an error with status -1 and stops once the
 * activity has been released. Otherwise it parses the body into a FreeAndFeaturedCatalog built for
 * the account. The account is kept on the task because the catalogue is made for it only after the
 * response arrives. Every callback call is guarded, so a null callback discards the outcome.
 */
package app.request;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import app.book.FreeAndFeaturedCatalog;
import app.ui.AnalyticsActivity;
import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;

/**
 * 讀取個人書櫃內的書籍清單：電子書、雜誌、報紙，以及免費書與精選書。
 */
public final class CategoryRequest extends CookieTask {
    // Constants.

    private static final String API_GET_2C_SHELF_BOOK =
            "https://reader-api.example/Reading2CAPI/get2CShelfBook";

    // Declarations.

    /** 書櫃所屬帳號。 */
    @NonNull
    public final AccountInfo account;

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
        void onError(int status, @NonNull String message);

        /**
         * 書櫃書籍清單解析完成。
         *
         * @param result [In] 根據伺服器回應之資料結構所定義之資料格式。
         */
        void onLoaded(@NonNull FreeAndFeaturedCatalog result);
    }

    // Constructor.

    public CategoryRequest(
            @NonNull final AnalyticsActivity activity,
            @NonNull final AccountInfo account,
            @Nullable final Callback callback
    ) {
        // The account's token is sent as the um2 cookie.
        super(activity, account.token);
        this.account = account;
        this.callback = callback;
    }

    // Publics.

    public static void load(
            @NonNull final AnalyticsActivity<?, ?> activity,
            @NonNull final AccountInfo account,
            @Nullable final Callback callback
    ) {
        // Prepare.

        String query = "account=[acct]".replace("[acct]", Uri.encode(account.accountId));

        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(API_GET_2C_SHELF_BOOK, query);

        // Fetch.

        AsyncTask<ApiTask.ApiRequest, Void, ApiResponse> task =
                new CategoryRequest(activity, account, callback);
        // AsyncTask.execute runs the task on AsyncTask's shared serial executor.
        task.execute(request);
    }

    // Overrides.

    @Override
    public final void onPostExecute(Object response) {
        super.onPostExecute3((ApiResponse) response);
        // Only code 0 counts as success; the same flag is reused below for the parse result.
        boolean success = (0 == ((ApiResponse) response).code);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onError(-1, ((ApiResponse) response).messageOrNull());
            return;
        }

        // 探測 activity。

        AnalyticsActivity activity = (AnalyticsActivity) contextRef.get();
        // Once the activity has been released, no callback runs.
        if (null == activity) return;

        // 剖析資料。

        FreeAndFeaturedCatalog result = new FreeAndFeaturedCatalog(account);
        // A parse failure reports the catalog's own status and message.
        success = result.parseResponse(((ApiResponse) response).body);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onError(result.status, result.message);
            return;
        }

        // 成功。

        // callback
        if (null != callback) callback.onLoaded(result);
    }
}
