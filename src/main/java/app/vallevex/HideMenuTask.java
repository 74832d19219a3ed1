/*
 * Drawer action that, when run, closes the main activity's navigation drawer, passing false to
 * closeDrawer.
 */
package app.vallevex;

import app.main.BaseActivity;
import com.galmebex.dp.books.android.main.MainAct2c;

public final class HideMenuTask extends BaseActivity.DrawerItemAction {

	public final MainAct2c activity;

	public HideMenuTask(MainAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.closeDrawer(false);
	}


}
