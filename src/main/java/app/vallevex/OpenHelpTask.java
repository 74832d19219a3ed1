/*
 * Drawer action that marks help as opened on the main activity, then starts the help screen for a
 * result under request code 5 with a fade-in.
 */
package app.vallevex;

import android.content.Intent;

import app.main.BaseActivity;
import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.help.HelpAct2c;
import com.galmebex.dp.books.android.main.MainAct2c;

public final class OpenHelpTask extends BaseActivity.DrawerItemAction {

	public final MainAct2c activity;

	public OpenHelpTask(MainAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		// Set before the launch, so the flag is already true while the help screen runs.
		activity.helpOpened = true;
		activity.startActivityForResult(new Intent(activity, HelpAct2c.class), 5);
		activity.overridePendingTransition(R.anim.alpha_in_500, R.anim.steady);
	}


}
