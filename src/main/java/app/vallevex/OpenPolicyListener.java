/*
 * Click handler on the about-us screen that opens a fixed policy web page in the in-app browser
 * activity.
 */
package app.vallevex;

import android.view.View;

import com.galmebex.dp.books.android.main.AboutUsAct;
import com.galmebex.dp.books.android.util.InAppBrowserAct2c;

public final class OpenPolicyListener implements View.OnClickListener {

	/**
	 * Absolute address handed unchanged to the in-app browser opener on every click.
	 */
	private static final String ADDRESS = "https://reading.example/store/store/store_policy_appuse.jsp";

	public final AboutUsAct activity;


	public OpenPolicyListener(AboutUsAct 	activity) {
		this.activity = activity; 
	}

	@Override
	public void onClick(View view) {
		InAppBrowserAct2c.Opener.open(activity, ADDRESS);
	}


}
