/*
 * Registers the current device under an account with the ADD action, including the URL-encoded
 * device name. The response goes through the shared handler without the cookie-data check and is
 * passed to the optional callback.
 */
package device.register;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.AnalyticsActivity;
import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;

public final class DeviceRegisterTask extends DeviceRegisterBaseTask {

    @Nullable public final ResponseCallback listener;

    public DeviceRegisterTask(@NonNull AnalyticsActivity actx, @Nullable String cookieFile, @Nullable ResponseCallback listener) {
        super(actx, cookieFile);
        this.listener = listener;
    }

    /**
     * The device name is required here, so the query always carries a Device_name pair, for
     * example "Action=ADD&UUID=u&Device_name=n&Account=a".
     */
    public static void registerDevice(@NonNull AnalyticsActivity<?, ?> actx, @NonNull String account, @NonNull String uuid, @NonNull String deviceName, @Nullable String cookieFile, @Nullable ResponseCallback listener) {
        final String queryString = DeviceRegisterBaseTask.buildActionUrl("ADD", account, uuid, deviceName);
        final String url = "https://service.example/drm/Device_register";
        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(url, queryString);

        DeviceRegisterTask task = new DeviceRegisterTask(actx, cookieFile, listener);
        // Retrying is set to no delay before the task is executed.
        task.retryDelay = 0L;
        task.execute(request);
    }

    @Override
    public final void onPostExecute(ApiResponse result) {
        final ApiResponse data = (ApiResponse) result;
        super.onPostExecute3(data);
        handleResponse(data, false, listener);
    }
}
