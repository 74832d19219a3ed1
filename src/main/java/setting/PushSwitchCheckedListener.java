/*
 * Stores the push switch state as "Y" or "N" under the allowPush preference. SettingFragment reads
 * that key and treats only "Y" as on.
 */
package setting;

import android.widget.CompoundButton;

import com.galmebex.dp.books.android.setting.SettingAct2c;

/**
 * 更動推播開關
 */
public final class PushSwitchCheckedListener implements CompoundButton.OnCheckedChangeListener {
	/** 設定頁面 Activity */
	public final SettingAct2c activity;

	/** 建構子 */
	public PushSwitchCheckedListener(final SettingAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(final CompoundButton swSwitch, final boolean checked) {
		final String yn = checked ? "Y" : "N";
		this.activity.app.putPrefString("allowPush", yn);
	}
}
