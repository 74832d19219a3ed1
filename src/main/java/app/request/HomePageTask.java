/*
 * Requests the home page data with no query parameters and delivers the parsed HomeData, or a
 * failure, to an optional Callback. loadHomePage starts the task with timing turned off and
 * retryDelay 0. onPostExecute checks the response code, requires the activity from contextRef to
 * still exist and parses the body. It then calls onFailed or onHomePageLoaded.
 */
package app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;
import app.catalog.json.HomeData;
import app.ui.AnalyticsActivity;
import network.TimedFetchTask;

public final class HomePageTask extends TimedFetchTask {
    // Constants.

    private static final String API_GET_HOME_PAGE_DATA =
            "https://reader-api.example/Reading2CAPI/getHomePageData";

    // Declarations.

    /** Task 結束時，回呼之物件。 */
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
         * onHomePageLoaded 解析完成。
         *
         * @param response [In] 根據伺服器回應之資料結構所定義之資料格式。
         */
        void onHomePageLoaded(@NonNull HomeData response);
    }

    // Constructor.

    public HomePageTask(
            AnalyticsActivity activity,
            @Nullable Callback callback
    ) {
        super(activity);
        this.callback = callback;
    }

    // Publics.

    public static void loadHomePage(
            @NonNull final AnalyticsActivity<?, ?> activity,
            @Nullable Callback callback
    ) {
        // Prepare.

        String query = "";

        // The endpoint takes no parameters, so an empty query string is sent.
        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(API_GET_HOME_PAGE_DATA, query);

        // Fetch.

        HomePageTask task = new HomePageTask(activity, callback);
        // Unlike BookDetailTask, SearchTask and the other loaders, this one turns timingEnabled
        // off. Both flags are set before execute starts the task.
        task.timingEnabled = false;
        task.retryDelay = 0L;
        task.execute(new ApiTask.ApiRequest[]{request});
    }

    // Overrides.

    @Override
    public final void onPostExecute(Object response) {
        super.onPostExecute3((ApiResponse) response);
        // Code 0 means the request succeeded; anything else becomes onFailed(-1, message).
        boolean success = (0 == ((ApiResponse) response).code);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onFailed(-1, ((ApiResponse) response).messageOrNull());
            return;
        }

        // 探測 activity。

        AnalyticsActivity activity = (AnalyticsActivity) contextRef.get();
        // A missing activity ends the task without calling either callback method.
        if (null == activity) return;

        // 剖析資料。

        HomeData data = new HomeData();
        // HomeData decides success while parsing and supplies the status and message used on
        // failure.
        success = data.parseResponse(((ApiResponse) response).body);

        // 失敗。
        if (!success) {
            // callback
            if (null != callback) callback.onFailed(data.status, data.message);
            return;
        }

        // 成功。

        // callback
        if (null != callback) callback.onHomePageLoaded(data);
    }
}
