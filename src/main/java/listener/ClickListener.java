/*
 * Runs one of four fixed actions on a click, chosen by the mode given at construction. The
 * activity supplies the screen, the services and the strings, and the optional member supplies the
 * e-mail to copy. Any other mode only logs an error.
 */
package listener;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import appbase.App2;
import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.member.DelAcctAct2c;
import com.galmebex.dp.books.android.util.InAppBrowserAct2c;

/**
 * Click listener shared by the member pages. Mode 0 applies for the account deletion, 1 cancels it,
 * 2 copies the member's e-mail and 3 opens the account deletion screen.
 */
public final class ClickListener implements View.OnClickListener {
	/** The member site's page that takes a member's request to delete the account. */
	public static final String DEL_ACCT_URL = "https://member.example/member/delete_apply.jsp";

	public final AnalyticsActivity<?, ?> act;
	public final int mode;
	@Nullable public final AccountInfo user;

	/**
	 * Leaves user null, so mode 2 built with this constructor only logs.
	 */
	public ClickListener(@NonNull AnalyticsActivity<?, ?> act, int mode) {
		this(act, mode, null);
	}

	public ClickListener(@NonNull AnalyticsActivity<?, ?> act, int mode, @Nullable AccountInfo user) {
		this.act = act;
		this.mode = mode;
		this.user = user;
	}

	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0:
				// The deletion is applied for on the member site's page, for the signed-in member (its session
				// cookie); this screen closes.
				CookieManager.getInstance().setCookie(App2.rewriteUrl(DEL_ACCT_URL), act.getApp().getEnjoyUser().getCookie(102));
				// The cookie is set before the page is opened, so the page opened next already
				// finds the member's cookie in place.
				InAppBrowserAct2c.Opener.open(act, DEL_ACCT_URL);
				act.finishScreen();
				break;
			case 1:
				act.finishScreen();
				break;
			case 2:
				if (user == null) {
					Logger.error("ClickListener.onClick(): user == null");
					break;
				}
				// The system clipboard takes a plain-text clip labelled email, and the toast shows
				// the copied address.
				ClipboardManager cm = (ClipboardManager) act.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setPrimaryClip(ClipData.newPlainText("email", user.email));
				Toast.makeText(act, act.getStringFormatted(R.string.copied, user.email), Toast.LENGTH_SHORT).show();
				break;
			case 3:
				act.startActivity(new Intent(act, DelAcctAct2c.class));
				// The new screen slides in from the right while this one stays still under it.
				act.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady);
				break;
			default:
				Logger.error("ClickListener.onClick(): Unexpected mode <" + mode + ">");
		}
	}
}
