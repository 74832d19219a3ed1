/*
 * Holds the shared parts of the device-registration request tasks, which are built on a
 * cookie-aware task bound to an activity. It builds the action query string. It also parses a
 * successful XML reply into a base model and routes the outcome to one of three callback methods.
 */
package device.register;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.w3c.dom.Element;

import app.catalog.json.XmlBaseApiModel;
import app.request.CookieTask;
import app.ui.AnalyticsActivity;
import net.rallalin.ApiResponse;

public abstract class DeviceRegisterBaseTask extends CookieTask<AnalyticsActivity<?, ?>> {

    /**
     * Separates three outcomes: the request failed, the reply parsed successfully, or the reply
     * parsed with an error code.
     */
    public interface ResponseCallback {
        void onXmlParsed(@NonNull XmlBaseApiModel model);
        void onResponseFailed(@NonNull ApiResponse data);
        void onError(int errCode, @NonNull String errMsg);
    }

    public DeviceRegisterBaseTask(@NonNull AnalyticsActivity<?, ?> actx, @Nullable String cookieFile) {
        super(actx, cookieFile);
    }

    /**
     * Example: action "ADD", account "a", uuid "u", deviceName null gives
     * "Action=ADD&UUID=u&Account=a". Account and device name are URL encoded; other values are inserted as given.
     */
    public static @NonNull String buildActionUrl(@NonNull String action, @NonNull String account, @NonNull String uuid, @Nullable String deviceName) {
        // Each placeholder is replaced exactly once, and the device-name pair is dropped later
        // when no name is given.
        String queryString = "Action=[act]&UUID=[uuid]&Device_name=[devName]&Account=[acct]";
        queryString = queryString.replace("[act]", action).replace("[acct]", Uri.encode(account)).replace("[uuid]", uuid);
        return (deviceName == null ? queryString.replace("&Device_name=[devName]", "")  :  queryString.replace("[devName]", Uri.encode(deviceName)));
    }

    /**
     * A non-zero response code goes straight to onResponseFailed. Otherwise the body's data
     * element is parsed into a model whose success decides between onXmlParsed and onError.
     */
    public final void handleResponse(@NonNull ApiResponse data, boolean checkCookieData, @Nullable ResponseCallback callback) {
        if (data.code != 0) {
            if (callback != null) callback.onResponseFailed(data);
            return;
        }
        final AnalyticsActivity<?, ?> actx = contextRef.get();
        // Once the activity is gone, the response is dropped silently with no callback.
        if (actx == null) return;

        final XmlBaseApiModel model = new XmlBaseApiModel(checkCookieData);
        final Element elData = model.getDataElement(data.body);
        if (elData == null) model.setError("XmlBaseApiModel.fromXmlCont(): elData == null");
        else                model.fromElement(elData);
        // A null callback still lets the parsing run, but its result is discarded.
        if (callback != null)
        if (model.isSuccess()) callback.onXmlParsed(model);
        else                   callback.onError(model.errCode, model.errMsg);
    }
}
