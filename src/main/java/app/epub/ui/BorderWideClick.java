/*
 * Click handler for the wide margin choice. It tracks the change twice, sets padding level 2, then
 * reapplies reader settings for the panel's current item.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubSettingPanel;

public final class BorderWideClick implements View.OnClickListener {
  public final EpubSettingPanel panel;

  public BorderWideClick(EpubSettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    final EpubSettingPanel panel = this.panel;

    EpubSettingPanel.trackSettingChange(panel, "閱讀設定 - 邊距", "寬");

    EpubSettingPanel.trackEvent(panel, "epub_setting_border", "寬");

    // Level 2 is the highest of the three padding levels the margin handlers pass.
    panel.applyPadding(2);

    panel.activity.applyReaderSettings(panel.getCurrentItem());
  }
}
