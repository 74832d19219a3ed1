/*
 * Extends the XML reply model with the account and the device group. The constructor passes false,
 * so a successful status does not also require an account element. The nested classes are plain
 * holders, filled by whatever reads the reply, with zero and empty-string defaults.
 */
package app.catalog.json;

import androidx.annotation.NonNull;

import java.util.ArrayList;

/**
 * Reply of the Device_register SELECT: the account and its device group (DeviceListTask fills it).
 */
public final class DeviceListModel extends XmlBaseApiModel {
	@NonNull
	public String account = "";

	@NonNull
	public final DeviceGroup deviceGroup = new DeviceGroup();

	public DeviceListModel() {
		super(false);
	}

	public static final class DeviceGroup {
		/** Devices that may be registered at once. */
		public int num;
		/** Registrations so far: the devices now registered plus those removed. */
		public int now;
		/** Removals allowed in all. */
		public int canDel;
		@NonNull
		public final ArrayList<DeviceItem> devices = new ArrayList<>();
	}

	public static final class DeviceItem {
		@NonNull public String type = "";
		@NonNull public String status = "";
		@NonNull public String createDate = "";
		@NonNull public String name = "";
		@NonNull public String uuid = "";
	}
}
