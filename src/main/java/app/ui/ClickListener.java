package app.ui;

import android.view.View;

/**
 * Click handler that finishes the given activity's screen via finishScreen.
 */
public final class ClickListener implements View.OnClickListener {
	public final AnalyticsActivity callback;

	public ClickListener(AnalyticsActivity callback) {
		this.callback = callback;
	}

	@Override
	public final void onClick(View view) {
		callback.finishScreen();
	}
}
