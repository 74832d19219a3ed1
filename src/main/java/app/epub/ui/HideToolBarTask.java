/*
 * Runnable that slides the top bar out toward the top and the bottom bar out toward the bottom,
 * with duration argument 200 and no end callback. A bar that is null or not currently shown is
 * skipped silently.
 */
package app.epub.ui;

import android.view.View;
import android.widget.LinearLayout;

import com.radaee.viewlib.R;

import view.effects.ViewEffects;

public final class HideToolBarTask implements Runnable {
  public final View topBar;
  public final View bottomBar;

  public HideToolBarTask(LinearLayout topBar, View bottomBar) {
    this.topBar = topBar;
    this.bottomBar = bottomBar;
  }

  @Override
  public final void run() {
    if (topBar != null && topBar.isShown()) {
      ViewEffects.animateWithEnd(topBar, 200L, null, R.anim.translate_out_to_top_500);
    }
    if (bottomBar != null && bottomBar.isShown()) {
      ViewEffects.animateWithEnd(bottomBar, 200L, null, R.anim.translate_out_to_bottom_500);
    }
  }
}
