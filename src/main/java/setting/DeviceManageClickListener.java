/*
 * Opens the device management screen DevAct from the settings page, passing the member and the
 * cached device registration as intent extras. It acts only when the activity already holds a
 * registration for the same logged-in member.
 */
package setting;

import android.content.Intent;
import android.view.View;

import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.setting.DevAct;
import com.galmebex.dp.books.android.setting.SettingAct2c;

import account.AccountInfo;
import json.DeviceRegistration;

/**
 * 裝置管理
 */
public final class DeviceManageClickListener implements View.OnClickListener {
	/** 所屬 Fragment */
	public final SettingFragment fragment;

	/** 建構子 */
	public DeviceManageClickListener(final SettingFragment settingFragment) {
		super();
		this.fragment = settingFragment;
	}

	@Override
	public final void onClick(final View view) {
		final SettingAct2c settingAct = (SettingAct2c) this.fragment.getHostActivity();
		// With no host activity, the click does nothing.
		if (settingAct == null) {
			return;
		}

		final DeviceRegistration devReg = settingAct.updatedDeviceReg;
		// SettingFragment sets updatedDeviceReg to null before reloading, so a click made before
		// the load finishes does nothing.
		if (devReg == null) {
			return;
		}

		// 傳遞資料且開啟裝置管理 Activity
		final AccountInfo enjoyUser = this.fragment.enjoyUser;
		// The registration's userId must match the member, so data cached for another account is
		// never passed on.
		if (enjoyUser != null && enjoyUser.isLoggedIn() && enjoyUser.userId.equals(devReg.userId)) {
			final Intent intent = new Intent(settingAct, DevAct.class);
			intent.putExtra("enjoyUser", enjoyUser);
			intent.putExtra("xmlDevReg", devReg);
			// The screen is started for a result with request code 0.
			settingAct.startActivityForResult(intent, 0);
			settingAct.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady);
		}
	}
}
