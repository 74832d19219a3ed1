/*
 * Click handler that calls toggleToolBar(true) on the captured activity. The clicked view is
 * ignored.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubAct;

public final class ToggleBarClick implements View.OnClickListener {
  public final EpubAct act;

  public ToggleBarClick(EpubAct act) {
    this.act = act;
  }

  @Override
  public final void onClick(View view) {
    this.act.toggleToolBar(true);
  }
}
