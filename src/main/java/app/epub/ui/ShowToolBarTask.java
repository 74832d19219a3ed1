/*
 * Runnable that slides the top bar in from the top and the bottom bar in from the bottom, with
 * duration argument 200. Unlike HideToolBarTask, it logs an error for each bar that is null or
 * already shown instead of skipping it silently.
 */
package app.epub.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.radaee.viewlib.R;

import view.effects.ViewEffects;

import app.util3.Logger;

public final class ShowToolBarTask implements Runnable {
  public final View topBar;
  public final View bottomBar;

  public ShowToolBarTask(LinearLayout topBar, View bottomBar) {
    this.topBar = topBar;
    this.bottomBar = bottomBar;
  }

  @Override
  public final void run() {
    // Each bar is checked on its own, so one bar can animate in while the other only logs.
    if (topBar != null && !topBar.isShown()) {
      ViewEffects.animateIn(R.anim.translate_in_from_top_500, 200L, topBar);
    } else {
      Logger.error("showToolBar(): topBar == null || topBar.isShown()");
    }
    if (bottomBar != null && !bottomBar.isShown()) {
      ViewEffects.animateIn(R.anim.translate_in_from_bottom_500, 200L, bottomBar);
    } else {
      Logger.error("showToolBar(): btmBar == null || btmBar.isShown()");
    }
  }
}
