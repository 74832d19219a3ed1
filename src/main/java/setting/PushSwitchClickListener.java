/*
 * Reports taps on the push switch to analytics as event "setting_push" with type ON or OFF.
 * Storing the value is left to PushSwitchCheckedListener.
 */
package setting;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.galmebex.dp.books.android.setting.SettingAct2c;

import app.util3.Logger;

public final class PushSwitchClickListener implements View.OnClickListener {
	/** 設定頁面 Activity */
	public final SettingAct2c activity;

	/** 建構子 */
	public PushSwitchClickListener(final SettingAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (v instanceof SwitchCompat) {
			// A SwitchCompat toggles before its click listener runs, so this is the new state.
			final String type = ((SwitchCompat) v).isChecked() ? "ON" : "OFF";
			this.activity.logEventWithParam("setting_push", "type", type);
		} else {
			// Any other view type only logs an error, and no event is sent.
			Logger.error("swSwitch.onClick(): !(v instanceof Switch) <" + v + ">");
		}
	}
}
