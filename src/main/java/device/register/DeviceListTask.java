/*
 * Loads the account's registered devices with a SELECT action and parses the XML reply itself
 * instead of using the shared handler. It reads the account, the device group counters and one
 * item per device element. It moves the current device to the front of the list. Then it reports
 * either the filled model or an error code and message to the optional callback.
 */
package device.register;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import app.catalog.json.DeviceListModel;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import app.xml.BookError;
import net.rallalin.ApiResponse;
import net.rallalin.ApiTask;

public final class DeviceListTask extends DeviceRegisterBaseTask {

    @Nullable public final DeviceListCallback listener;

    public DeviceListTask(@NonNull AnalyticsActivity actx, @Nullable String cookieFile, @Nullable DeviceListCallback listener) {
        super(actx, cookieFile);
        this.listener = listener;
    }

    /**
     * Builds a SELECT query without a device name, for example "Action=SELECT&UUID=u&Account=a",
     * and starts a task that reports to the given callback.
     */
    public static void selectDevice(@NonNull AnalyticsActivity<?, ?> actx, @NonNull String account, @NonNull String uuid, @Nullable String cookieFile, @Nullable DeviceListCallback listener) {
        final String queryString = DeviceRegisterBaseTask.buildActionUrl("SELECT", account, uuid, null);
        final String url = "https://service.example/drm/Device_register";
        final ApiTask.ApiRequest request = new ApiTask.ApiRequest(url, queryString);

        DeviceListTask task = new DeviceListTask(actx, cookieFile, listener);
        // Sets the retry delay to zero before execute, so it takes effect for this request.
        task.retryDelay = 0L;
        task.execute(request);
    }

    @Override
    public final void onPostExecute(ApiResponse result) {
        final ApiResponse data = (ApiResponse) result;
        super.onPostExecute3(data);
        // A non-zero transport code skips parsing entirely and reports -1 with the response
        // message.
        if (data.code != 0) {
            if (listener != null) listener.onError(-1, data.messageOrNull());
            return;
        }
        // If the activity has been released, nothing is parsed and no callback fires.
        final AnalyticsActivity<?, ?> actx = contextRef.get();
        if (actx == null) return;

        final DeviceListModel model = new DeviceListModel();
        final Element elData = model.getDataElement(data.body);
        // Devices are added to this group, which is owned by the model, so the callback later sees
        // them through the model.
        final DeviceListModel.DeviceGroup group = model.deviceGroup;
        if (elData == null) {
            model.setError("fromXmlCont(): elData == null");
        } else {
            // Read the account and its device group; fall back to the generic parser when either is missing
            final Node nodeAccount = BookError.findChildElement(elData, "account");
            if (nodeAccount == null) {
                model.fromElement(elData);
            } else {
                model.account = nodeAccount.getTextContent();
                final Element elGroup = BookError.findChildElement(elData, "deviceGroup");
                if (elGroup == null) {
                    model.fromElement(elData);
                } else {
                    try {
                        // A non-numeric num, now or can_del value throws NumberFormatException.
                        // That stops the loop, records the error in the model and leaves any
                        // devices already added in the group.
                        group.num = Integer.parseInt(elGroup.getAttribute("num"));
                        group.now = Integer.parseInt(elGroup.getAttribute("now"));
                        group.canDel = Integer.parseInt(elGroup.getAttribute("can_del"));
                        for (Element elDevice : BookError.getChildElements(elGroup, "device")) {
                            final DeviceListModel.DeviceItem item = new DeviceListModel.DeviceItem();
                            item.type = elDevice.getAttribute("type");
                            item.status = elDevice.getAttribute("status");
                            item.createDate = elDevice.getAttribute("create_date");
                            item.name = elDevice.getAttribute("name");
                            // The device UUID is the element's text, while the other fields come
                            // from its attributes.
                            item.uuid = elDevice.getTextContent();
                            group.devices.add(item);
                        }
                        // Reached only after every counter and device has been read without an
                        // exception.
                        model.errCode = 200;
                    } catch (NumberFormatException e) {
                        model.setError("DeviceGroup.from(): e = " + e);
                        Logger.error(model.errMsg);
                    }
                }
            }
        }
        if (model.isSuccess()) {
            // Display the current device on the top of list
            for (DeviceListModel.DeviceItem item : group.devices)
                if (item.uuid.equals(actx.app.getUuid())) {
                    // Removing during the for-each is followed at once by break, so the iterator
                    // is never advanced after the change. For example, [A, B, C] with C current
                    // becomes [C, A, B].
                    group.devices.remove(item); group.devices.add(0, item); // set the current device to the first item
                    break;
                }
            if (listener != null) listener.onDeviceListLoaded(model);
        } else {
            if (listener != null) listener.onError(model.errCode, model.errMsg);
        }
    }

    /**
     * Exactly one of these methods is called per response, and only when a listener was supplied.
     */
    public interface DeviceListCallback {
        void onDeviceListLoaded(@NonNull DeviceListModel data);
        void onError(int errCode, @NonNull String errMsg);
    }
}
