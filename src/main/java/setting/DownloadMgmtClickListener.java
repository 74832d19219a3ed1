/*
 * Opens the download storage screen StorageAct with a slide-in from the right while the settings
 * screen stays still.
 */
package setting;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.setting.SettingAct2c;
import com.galmebex.dp.books.android.setting.storage.StorageAct;

public final class DownloadMgmtClickListener implements View.OnClickListener {
	/** 設定頁面 Activity */
	public final SettingAct2c activity;

	/** 建構子 */
	public DownloadMgmtClickListener(final SettingAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		final Activity activity = this.activity;
		activity.startActivity(new Intent(activity, StorageAct.class));
		// This call must follow startActivity directly to apply to that transition.
		activity.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady);
	}
}
