/*
 * Posts an account-transfer request for one account and reports the parsed transfer history to a
 * callback. call builds the form query, attaches the current member's token as the cookie and runs
 * the task on the given executor or on AsyncTask's default. onPostExecute then checks the
 * transport code, parses the body into a TransferHistory and calls exactly one of onError or
 * onResult.
 */
package transfer;

import android.net.Uri;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.book.TransferHistory;
import app.request.CookieTask;
import app.ui.AnalyticsActivity;

import java.util.concurrent.ExecutorService;

/**
 * 帳戶轉換：以帳號查詢 ("query") 或執行 ("transfer") 轉入此帳號的帳戶轉換，回傳轉換紀錄。
 * Written from its caller, app/vallevex/ValleVexQueryCtl.
 */
public final class AcctTranApi extends CookieTask<AnalyticsActivity<?, ?>> {
    // Constants.

    private static final String API_ACCT_TRAN =
            "https://reader-api.example/Reading2CAPI/acctTran";

    // Declarations.

    /** Task 結束時，回呼之物件。 */
    @Nullable
    public final Callback callback;

    // Interfaces.

    /**
     * 呼叫端需要實作之介面，於主執行緒回呼。
     */
    public interface Callback {

        /** 轉換紀錄解析完成。 */
        void onResult(@NonNull TransferHistory history);

        /** 伺服器錯誤，網路異常發生或任何不可處理的狀況。 */
        void onError(int statusCode, @NonNull String errMsg);
    }

    // Constructor.

    public AcctTranApi(
            @NonNull final AnalyticsActivity<?, ?> activity,
            @Nullable final String cookieValue,
            @Nullable final Callback callback
    ) {
        super(activity, cookieValue);
        this.callback = callback;
    }

    // Publics.

    /**
     * @param action        [In] "query"、"transfer" 或 "recover" (補購)。
     * @param timingEnabled [In] 記錄執行時間 (TimedFetchTask)。
     */
    public static void call(
            @NonNull final AnalyticsActivity<?, ?> activity,
            @NonNull final String acct,
            @NonNull final String action,
            final boolean timingEnabled,
            @Nullable final Callback callback,
            @Nullable final ExecutorService executor
    ) {
        // The account is percent-encoded with Uri.encode, while action is inserted as given; for
        // example, acct "a b" and action "query" give account=a%20b&action=query.
        final String query = "account=[acct]&action=[action]"
                .replace("[acct]", Uri.encode(acct))
                .replace("[action]", action);

        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(API_ACCT_TRAN, query);

        // The member's um2 cookie goes with the request, as with the other account APIs.
        final AcctTranApi task = new AcctTranApi(activity, activity.app.getEnjoyUser().token, callback);
        task.timingEnabled = timingEnabled;
        // Without an executor, AsyncTask's default serial executor runs the task, so it waits
        // behind other tasks started the same way.
        if (null == executor) task.execute(request);
        else task.executeOnExecutor(executor, request);
    }

    // Overrides.

    @Override
    public final void onPostExecute(ApiResponse response) {
        // Runs on the main thread, as AsyncTask's onPostExecute does, and lets the base class
        // handle the response first.
        super.onPostExecute3(response);

        // 失敗。
        if (0 != response.code) {
            if (null != callback) callback.onError(response.code, response.messageOrNull());
            return;
        }

        // 剖析資料。
        final TransferHistory result = new TransferHistory();
        // A body that parses to a failure reports the status and message TransferHistory read from
        // it. With a null callback every outcome is dropped.
        if (!result.parseResponse(response.body)) {
            if (null != callback) callback.onError(result.status, result.message);
            return;
        }

        // 成功。
        if (null != callback) callback.onResult(result);
    }
}
