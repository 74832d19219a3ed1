/*
 * Click handler that hides the setting panel. The clicked view is ignored.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubSettingPanel;

public final class ReaderMenuClick implements View.OnClickListener {
  public final EpubSettingPanel panel;

  public ReaderMenuClick(EpubSettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    this.panel.hide();
  }
}
