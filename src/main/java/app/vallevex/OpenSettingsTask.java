/*
 * Drawer action that opens the settings screen for a result under request code 10000, letting the
 * main activity tell that result apart, and slides it in from the right.
 */
package app.vallevex;

import android.content.Intent;

import app.main.BaseActivity;
import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.setting.SettingAct2c;

public final class OpenSettingsTask extends BaseActivity.DrawerItemAction {

	public final MainAct2c activity;

	public OpenSettingsTask(MainAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivityForResult(new Intent(activity, SettingAct2c.class), 10000);
		activity.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady);
	}


}
