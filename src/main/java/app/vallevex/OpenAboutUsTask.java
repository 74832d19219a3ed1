/*
 * Drawer action that opens the about-us screen from the main activity and swaps the default
 * transition for a slide-in from the right.
 */
package app.vallevex;

import android.content.Intent;

import app.main.BaseActivity;
import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.main.AboutUsAct;
import com.galmebex.dp.books.android.main.MainAct2c;

public final class OpenAboutUsTask extends BaseActivity.DrawerItemAction {

	public final MainAct2c activity;

	public OpenAboutUsTask(MainAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, AboutUsAct.class)); 
		// Called right after startActivity, so the custom animation applies to the transition just
		// started while the old screen stays steady.
		activity.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady);
	}


}
