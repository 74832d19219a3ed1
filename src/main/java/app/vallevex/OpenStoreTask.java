/*
 * run passes sort "B" to refresh and, unlike the shelf action, writes no preference first.
 */
package app.vallevex;

import app.main.BaseActivity;
import com.galmebex.dp.books.android.main.MainAct2c;

/**
 * Drawer action that shows the store home of the books (sort "B") in the main activity.
 */
public final class OpenStoreTask extends BaseActivity.DrawerItemAction {

	public final MainAct2c activity;

	public OpenStoreTask(MainAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override // BaseActivity.DrawerItemAction
	public void run() {
		activity.refresh(false, "B", null);
	}
}
