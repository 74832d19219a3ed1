/*
 * Handles the response to a device-setting (rename) request. After the base post-processing, the
 * response goes to the shared handler without the cookie-data check. The parsed result then goes
 * to the rename callback, if one was given.
 */
package device.register;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.setting.DevAct;

import net.rallalin.ApiResponse;

public final class DeviceSettingTask extends DeviceRegisterBaseTask {

    public static final int defaultCode = 0;
    @Nullable public final ResponseCallback listener;

    public DeviceSettingTask(@NonNull DevAct actx, @Nullable String cookieFile, @Nullable DevAct.RenameCallback listener) {
        super(actx, cookieFile);
        this.listener = listener;
    }

    @Override
    public final void onPostExecute(ApiResponse result) {
        final ApiResponse data = (ApiResponse) result;
        super.onPostExecute3(data);
        handleResponse(data, false, listener);
    }
}
