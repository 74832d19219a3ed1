/*
 * Fetches the subscription list for an account and sort key and delivers it, or a failure, to an
 * optional Callback. loadSubscribe encodes the account ID into the query and passes the account
 * token to CookieTask, which sends it as a um2 cookie when it is non-null. The task runs through
 * AsyncTask.execute or a supplied executor. onPostExecute checks the response code, requires the
 * activity from contextRef to still exist and parses the body into a SubscriptionList built with
 * the sort key. It removes invalid items and then calls onSubscribeLoaded.
 */
package app.request;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.book.SubscriptionList;
import app.ui.AnalyticsActivity;

import java.util.concurrent.ExecutorService;

/**
 * 以帳號與排序方式取得訂閱清單。
 *
 */
public final class SubscribeTask extends CookieTask {
    // Constants.

    private static final String API_GET_2C_SUBSCRIBE =
            "https://reader-api.example/v2/get2CSubscribe";

    // Declarations.

    @NonNull
    public final String sortKey;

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
         * 訂閱清單解析完成。
         *
         * @param response [In] 根據伺服器回應之資料結構所定義之資料格式。
         */
        void onSubscribeLoaded(@NonNull SubscriptionList response);
    }

    // Constructor.

    public SubscribeTask(
            @NonNull final AnalyticsActivity activity,
            @NonNull final String sort,
            @Nullable final String cookieValue,
            @Nullable final Callback callback
    ) {
        super(activity, cookieValue);
        // The sort key is kept because SubscriptionList is built with it once the response
        // arrives.
        this.sortKey = sort;
        this.callback = callback;
    }

    // Publics.

    public static void loadSubscribe(
            @NonNull final AnalyticsActivity activity,
            @NonNull final AccountInfo account,
            @NonNull final String sortKey,
            @Nullable final SubscribeTask.Callback callback,
            @Nullable final ExecutorService executor
    ) {

        // Prepare.

        String template = new StringBuilder("account=[acct]")
                .append("&sort=[sort]")
                .toString();
        // The account ID is URL encoded and the sort key inserted as given. For example, sort
        // "new" gives "account=...&sort=new".
        String query = template
                .replace("[acct]", Uri.encode(account.accountId))
                .replace("[sort]", sortKey);

        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(API_GET_2C_SUBSCRIBE, query);

        // Fetch.

        AsyncTask<ApiTask.ApiRequest, Void, ApiResponse> task =
                new SubscribeTask(activity, sortKey, account.token, callback);
        // A null executor uses AsyncTask.execute; otherwise the request runs on the given
        // executor.
        if (null == executor) task.execute(request);
        else task.executeOnExecutor(executor, request);
    }

    // Overrides.

    @Override
    public final void onPostExecute(Object response) {
        super.onPostExecute3((ApiResponse) response);
        // A nonzero code ends with onFailed, status -1 and the response message.
        boolean success = (0 == ((ApiResponse) response).code);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onFailed(-1, ((ApiResponse) response).messageOrNull());
            return;
        }

        // 探測 activity。

        AnalyticsActivity activity = (AnalyticsActivity) contextRef.get();
        // If the activity is gone the list is not parsed and no callback runs.
        if (null == activity) return;

        // 剖析資料。

        SubscriptionList result = new SubscriptionList(sortKey);
        // Parsing reports success itself. On failure its status and message are forwarded to
        // onFailed, and items are only filtered after a successful parse.
        success = result.parseResponse(((ApiResponse) response).body);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onFailed(result.status, result.message);
            return;
        }

        // 成功。

        // 排序
        result.getItems().removeInvalidItems();

        // callback
        if (null != callback) callback.onSubscribeLoaded(result);
    }
}
