/*
 * Drawer action that asks the main activity to refresh, passing false and two null arguments.
 */
package app.vallevex;

import app.main.BaseActivity;
import com.galmebex.dp.books.android.main.MainAct2c;

public final class RefreshTask extends BaseActivity.DrawerItemAction {

	public final MainAct2c activity;

	public RefreshTask(MainAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override // BaseActivity.DrawerItemAction
	public void run() {
		activity.refresh(false, null, null);
	}


}
