/*
 * When the drawer item is picked, run starts MemberAct with the current member in the enjoyUser
 * extra. It then replaces the screen transition: the new page slides in from the right while the
 * old one stays still.
 */
package app.vallevex;

import android.content.Intent;

import app.main.BaseActivity;
import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.main.MainAct2c;
import com.galmebex.dp.books.android.member.MemberAct;

/**
 * Drawer action that opens the signed-in member's page (extra enjoyUser), sliding in from the right.
 */
public final class OpenMemberTask extends BaseActivity.DrawerItemAction {

	public final MainAct2c activity;

	public OpenMemberTask(MainAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, MemberAct.class).putExtra("enjoyUser", activity.getApp().getEnjoyUser()));
		activity.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady);
	}
}
