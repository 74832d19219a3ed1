/*
 * Opens one fixed store page in the in-app browser from the about screen. The constructor keeps
 * the activity, and every click passes that activity and the address to
 * InAppBrowserAct2c.Opener.open.
 */
package about;

import android.view.View;

import com.galmebex.dp.books.android.main.AboutUsAct;
import com.galmebex.dp.books.android.util.InAppBrowserAct2c;

/**
 * Opens the page listing the maker's other apps in the in-app browser from the about screen.
 */
public final class MoreAppListener implements View.OnClickListener {

	/** On the same store host as the app-use policy page (OpenPolicyListener). */
	private static final String ADDRESS = "https://reading.example/store/store/more_app.jsp";

	public final AboutUsAct activity;

	public MoreAppListener(AboutUsAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		InAppBrowserAct2c.Opener.open(activity, ADDRESS);
	}
}
