/*
 * Click handler for the narrow margin choice. It records the change with both tracking calls, sets
 * padding level 0 on the panel, then reapplies reader settings for the panel's current item.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubSettingPanel;

public final class BorderFatClick implements View.OnClickListener {
  public final EpubSettingPanel panel;

  public BorderFatClick(EpubSettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    final EpubSettingPanel panel = this.panel;

    EpubSettingPanel.trackSettingChange(panel, "閱讀設定 - 邊距", "窄");

    EpubSettingPanel.trackEvent(panel, "epub_setting_border", "窄");
    // Level 0 goes with the narrow label. The normal and wide handlers pass 1 and 2.
    panel.applyPadding(0);
    panel.activity.applyReaderSettings(
          panel.getCurrentItem());
  }
}
