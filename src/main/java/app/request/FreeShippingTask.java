/*
 * Loads the free-shipping item list for an account and product and passes the parsed ItemListData,
 * or an error, to an optional Callback. Through CookieTask the request carries a um2 cookie when
 * cookieValue is non-null. loadFreeShipping builds the query and starts the task. onPostExecute
 * checks the response code, requires a live activity and parses the body. It calls showMessage on
 * either kind of failure or onFreeShippingLoaded on success.
 */
package app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.catalog.json.ItemListData;
import app.ui.AnalyticsActivity;

public final class FreeShippingTask extends CookieTask {
    // Constants.

    public static final int DEFAULT_TYPE = 0;
    private static final String API_GET_FREE_SHIPPING =
            "https://reader-api.example/Reading2CAPI/getFreeShipping";

    // Declarations.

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
        void showMessage(int status, @NonNull String message);

        /**
         * 免運資料解析完成。
         *
         * @param response [In] 根據伺服器回應之資料結構所定義之資料格式。
         */
        void onFreeShippingLoaded(@NonNull ItemListData response);
    }

    // Constructor.

    public FreeShippingTask(
            @NonNull final AnalyticsActivity activity,
            @Nullable final String cookieValue,
            @Nullable final Callback callback
    ) {
        // CookieTask keeps cookieValue and, in configure, sets the Cookie header only when it is
        // non-null.
        super(activity, cookieValue);
        this.callback = callback;
    }

    // Publics.

    public static void loadFreeShipping(
            @NonNull final AnalyticsActivity<?, ?> activity,
            @NonNull final String account,
            int productId,
            @Nullable final String get2c,
            @Nullable final String cookieValue,
            @Nullable final Callback callback
    ) {
        // Prepare.

        String template = new StringBuilder("account=[acct]")
                .append("&pid=[pid]")
                .append("&type=[type]")
                .toString();
        String query = template
                .replace("[acct]", account)
                .replace("[pid]", String.valueOf(productId));
        // A null get2c drops the whole type pair: account "a1" and product 7 give
        // "account=a1&pid=7", while get2c "2" gives "account=a1&pid=7&type=2". Account and type
        // are not URL encoded.
        query = (null == get2c) ?
                query.replace("&type=[type]", "") :
                query.replace("[type]", get2c);

        ApiTask.ApiRequest request = new ApiTask.ApiRequest(API_GET_FREE_SHIPPING, query);

        // Fetch.

        FreeShippingTask task = new FreeShippingTask(activity, cookieValue, callback);
        task.retryDelay = 0L;
        task.execute(new ApiTask.ApiRequest[]{request});
    }

    // Overrides.

    @Override
    public final void onPostExecute(Object response) {
        super.onPostExecute3((ApiResponse) response);
        // A nonzero code is reported through showMessage with status -1 and the response message.
        boolean success = (0 == ((ApiResponse) response).code);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.showMessage(-1, ((ApiResponse) response).messageOrNull());
            return;
        }

        // 探測 activity。

        AnalyticsActivity activity = (AnalyticsActivity) contextRef.get();
        // Without a live activity no callback method runs.
        if (null == activity) return;

        // 剖析資料。

        ItemListData list = new ItemListData();
        // On a parse failure the status and message set by ItemListData are forwarded to
        // showMessage.
        success = list.parseResponse(((ApiResponse) response).body);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.showMessage(list.status, list.message);
            return;
        }

        // 成功。

        // callback
        if (null != callback) callback.onFreeShippingLoaded(list);
    }
}
