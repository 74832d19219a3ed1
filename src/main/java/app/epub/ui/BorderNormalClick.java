/*
 * Click handler for the normal margin choice. It tracks the change twice, sets padding level 1 on
 * the panel, then reapplies reader settings for the panel's current item.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubSettingPanel;

public final class BorderNormalClick implements View.OnClickListener {
  public final EpubSettingPanel panel;

  public BorderNormalClick(EpubSettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    final EpubSettingPanel panel = this.panel;

    EpubSettingPanel.trackSettingChange(panel, "閱讀設定 - 邊距", "正常");

    EpubSettingPanel.trackEvent(panel, "epub_setting_border", "正常");
    // Level 1 sits between the narrow handler's 0 and the wide handler's 2.
    panel.applyPadding(1);
    panel.activity.applyReaderSettings(
          panel.getCurrentItem());
  }
}
