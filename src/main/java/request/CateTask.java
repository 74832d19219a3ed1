/*
 * A timed fetch whose result is only checked. Transport failures and bad envelopes go to the
 * optional callback, and a good answer is only logged.
 */
package request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.rallalin.ApiResponse;
import app.json.JsonResponseParser;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import network.TimedFetchTask;

/**
 * 取得個人書櫃內的書籍分類清單 (get2CShelfCate)，請求由呼叫端組成。
 * Written from its caller, com/galmebex/dp/books/android/test/TestApiAct2c: the callback hears only of failures; a
 * good answer is logged.
 */
public final class CateTask extends TimedFetchTask<AnalyticsActivity<?, ?>> {

    /** Task 結束時，回呼之物件。 */
    @Nullable
    public final Callback callback;

    /**
     * 呼叫端需要實作之介面，並傳入工作中成為 callback。
     */
    public interface Callback {

        /** 伺服器回應的狀態不是 200。 */
        void onFailed(int status, @NonNull String message);

        /** 網路異常發生或任何不可處理的狀況。 */
        void onResponseFailed(@NonNull ApiResponse response);
    }

    public CateTask(@NonNull final AnalyticsActivity<?, ?> activity, @Nullable final Callback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public final void onPostExecute(ApiResponse response) {
        // The base handling runs first, before any check on the response.
        super.onPostExecute3(response);
        if (0 != response.code) {
            // This failure reaches the callback even when the activity is already gone, since that
            // check comes later.
            if (null != callback) callback.onResponseFailed(response);
            return;
        }
        // Once the activity has been released, no callback runs.
        if (null == contextRef.get()) return;

        // Only the envelope's status and msg are read; the data goes to the log as it came.
        JsonResponseParser data = new JsonResponseParser(0) {};
        if (!data.parseResponse(response.body)) {
            // The parser's status and message are passed on as they were read.
            if (null != callback) callback.onFailed(data.status, data.message);
            return;
        }
        Logger.info(getClass().getSimpleName() + ".onPostExecute(): " + response.body);
    }
}
