/*
 * Sends a SINGLE_SELECT query for one device of an account. It can optionally cap the connect and
 * read timeouts on the HTTP connection. The reply is parsed by the shared handler with the
 * cookie-data check enabled, unlike the other device tasks.
 */
package device.register;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.net.HttpURLConnection;

import app.ui.AnalyticsActivity;
import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;

public final class SingleSelectTask extends DeviceRegisterBaseTask {

    public final int timeoutMillis;
    @Nullable public final ResponseCallback listener;

    /**
     * A timeoutMillis of zero or less keeps whatever timeouts the base configuration sets.
     */
    public SingleSelectTask(@NonNull AnalyticsActivity<?, ?> actx, @Nullable String cookieFile, int timeoutMillis, @Nullable ResponseCallback listener) {
        super(actx, cookieFile);
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    /**
     * No device name is sent, so the query is for example "Action=SINGLE_SELECT&UUID=u&Account=a".
     */
    public static void selectSingleDevice(@NonNull AnalyticsActivity<?, ?> actx, @NonNull String account, @NonNull String uuid, @Nullable String cookieFile, int timeoutMillis, @Nullable ResponseCallback listener) {
        final String queryString = DeviceRegisterBaseTask.buildActionUrl("SINGLE_SELECT", account, uuid, null);
        final String url = "https://service.example/drm/Device_register";
        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(url, queryString);

        SingleSelectTask task = new SingleSelectTask(actx, cookieFile, timeoutMillis, listener);
        task.retryDelay = 0L;
        // Both fields are set before execute, so they apply to this request.
        task.timingEnabled = false;
        task.execute(request);
    }

    @Override
    public final void configure(@NonNull HttpURLConnection huc) {
        // The base configuration runs first, so the positive timeout overrides any timeouts it
        // set. For example, 3000 sets both timeouts to 3 seconds.
        super.configure(huc);
        // Timeouts in milliseconds, only applied when positive
        if (timeoutMillis > 0) {
            huc.setConnectTimeout(timeoutMillis);
            huc.setReadTimeout(timeoutMillis);
        }
    }

    @Override
    public final void onPostExecute(ApiResponse result) {
        final ApiResponse data = (ApiResponse) result;
        super.onPostExecute3(data);
        // A failed request is reported here directly and never reaches the parsing.
        if (data.code != 0) {
            if (listener != null) listener.onResponseFailed(data);
            return;
        }
        // Passing true makes the model check the cookie data in the reply.
        handleResponse(data, true, listener);
    }
}
