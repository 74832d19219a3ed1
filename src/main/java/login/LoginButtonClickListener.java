/*
 * Forwards a click from another view to the wrapped LINE SDK login button by calling performClick
 * on it. Every index value, including any outside 0 and 1, ends in that same call.
 */
package login;

import android.view.View;

import com.linecorp.linesdk.widget.LoginButton;

/** line 登入按鈕 */
public final class LoginButtonClickListener implements View.OnClickListener {
	/** line 登入按鈕 */
	public final LoginButton loginButton;

	/** 序號 */
	public final int index;

	/** 建構子 */
	public LoginButtonClickListener(final LoginButton btnLine, final int index) {
		this.loginButton = btnLine;
		this.index = index;
	}

	@Override
	public final void onClick(final View v) {
		switch (this.index) {
			case 0: this.loginButton.performClick(); break;
			case 1: this.loginButton.performClick(); break;
			default: this.loginButton.performClick(); break;
		}
	}
}
