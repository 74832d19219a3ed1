/*
 * Carries a member's device registration as Serializable fields: the member id, and one quota
 * holding the three counts and the list of registered devices, each entry a device id and name.
 * Strings start empty, and the quota and its list are final and created with the object, so a
 * reader fills them in place and none of them is ever null.
 */
package json;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A member's device registration, as the Device_register SELECT answers it: the registered
 * devices, the device limit and the removal allowance. Passed between the settings screen and
 * DevAct (extra "xmlDevReg").
 */
public final class DeviceRegistration implements Serializable {
	private static final long serialVersionUID = 1L;

	/** The member the registration belongs to. */
	@NonNull
	public String userId = "";

	@NonNull
	public final DeviceQuota quota = new DeviceQuota();

	public static final class DeviceQuota implements Serializable {
		private static final long serialVersionUID = 1L;

		/** Devices that may be registered at once. */
		public int maxDevices;

		/** Registrations so far: the devices now registered plus those removed. */
		public int unregCount;

		/** Removals allowed in all. */
		public int unregLimit;

		@NonNull
		public final ArrayList<DeviceEntry> devices = new ArrayList<>();
	}

	public static final class DeviceEntry implements Serializable {
		private static final long serialVersionUID = 1L;

		/** The device's UUID (App2.getUuid() of the device). */
		@NonNull
		public String deviceId = "";

		@NonNull
		public String deviceName = "";
	}
}
