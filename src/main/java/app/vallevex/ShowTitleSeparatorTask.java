/*
 * Runnable that makes the main activity's title separator visible, fading it in because animated
 * is always true here, and logs an error when the view is not found.
 */
package app.vallevex;

import android.view.View;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.main.MainAct2c;
import view.effects.ViewEffects;
import app.util3.Logger;

public final class ShowTitleSeparatorTask implements Runnable {

	public final MainAct2c activity;
	public final boolean animated;

	public ShowTitleSeparatorTask(MainAct2c activity) {
		this.activity = activity;
		this.animated = true;
	}

	@Override
	public void run() {
		View separatorView = activity.findViewById(R.id.vActTitleSep);
		if (separatorView == null)
			Logger.error("prtActTitleSepShow(): vActTitleSep == null");
		else if (separatorView.getVisibility() != View.VISIBLE) {
			if (animated)
				ViewEffects.fadeIn(-1L, separatorView);
			else
				separatorView.setVisibility(View.VISIBLE);
		}
	}


}
