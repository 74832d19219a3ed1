/*
 * load() hands the request to DeviceListTask together with a ListCallback that keeps the user id.
 * When the list arrives, ListCallback copies the device group into a new DeviceRegistration and
 * passes it to the caller, and errors are passed on unchanged. The loader holds no state of its
 * own, and each call gets its own ListCallback.
 */
package device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.catalog.json.DeviceListModel;
import app.ui.AnalyticsActivity;
import device.register.DeviceListTask;
import json.DeviceRegistration;

/**
 * Loads a member's device registration (Device_register SELECT) for the settings screen.
 */
public final class DeviceRegLoader {

	public interface Callback {
		void onError(int code, @NonNull String text);
		void onLoaded(@NonNull DeviceRegistration devReg);
	}

	private DeviceRegLoader() {
	}

	/**
	 * The token goes as the um2 cookie; the current device comes first in the list.
	 */
	public static void load(@NonNull AnalyticsActivity<?, ?> act, @NonNull String userId, @NonNull String uuid, @Nullable String token, @NonNull Callback callback) {
		DeviceListTask.selectDevice(act, userId, uuid, token, new ListCallback(userId, callback));
	}

	public static final class ListCallback implements DeviceListTask.DeviceListCallback {
		@NonNull
		public final String userId;
		@NonNull
		public final Callback callback;

		public ListCallback(@NonNull String userId, @NonNull Callback callback) {
			this.userId = userId;
			this.callback = callback;
		}

		@Override
		public void onDeviceListLoaded(@NonNull DeviceListModel data) {
			final DeviceRegistration devReg = new DeviceRegistration();
			devReg.userId = userId;
			// The two models name the same counts differently: num maps to maxDevices, now to
			// unregCount and canDel to unregLimit.
			devReg.quota.maxDevices = data.deviceGroup.num;
			devReg.quota.unregCount = data.deviceGroup.now;
			devReg.quota.unregLimit = data.deviceGroup.canDel;
			// Devices keep the order the list gives, and only the uuid and name are copied. An
			// empty group gives an empty device list.
			for (DeviceListModel.DeviceItem item : data.deviceGroup.devices) {
				final DeviceRegistration.DeviceEntry entry = new DeviceRegistration.DeviceEntry();
				entry.deviceId = item.uuid;
				entry.deviceName = item.name;
				devReg.quota.devices.add(entry);
			}
			callback.onLoaded(devReg);
		}

		@Override
		public void onError(int errCode, @NonNull String errMsg) {
			callback.onError(errCode, errMsg);
		}
	}
}
