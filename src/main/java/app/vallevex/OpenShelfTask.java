/*
 * The recentLoc preference is written before refresh is called, so the new value is already stored
 * when the refresh runs with no sort and no extra.
 */
package app.vallevex;

import app.main.BaseActivity;
import com.galmebex.dp.books.android.main.MainAct2c;

/**
 * Drawer action that shows the shelf in the main activity: the shelf becomes the last place (pref recentLoc), which
 * refresh hosts.
 */
public final class OpenShelfTask extends BaseActivity.DrawerItemAction {

	public final MainAct2c activity;

	public OpenShelfTask(MainAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override // BaseActivity.DrawerItemAction
	public void run() {
		activity.getApp().putPrefString("recentLoc", "shelf");
		activity.refresh(false, null, null);
	}
}
