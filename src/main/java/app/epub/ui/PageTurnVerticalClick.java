/*
 * Click handler that switches page turning to vertical scrolling. It tracks the choice, stores
 * EpubPageIsHorizon as false, refreshes the scroll buttons, reapplies reader settings and reloads
 * the book.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubSettingPanel;

public final class PageTurnVerticalClick implements View.OnClickListener {
  public final EpubSettingPanel panel;

  public PageTurnVerticalClick(EpubSettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    final EpubSettingPanel panel = this.panel;
    EpubSettingPanel.trackSettingChange(panel, "閱讀設定 - 翻頁方向", "上下捲動");
    EpubSettingPanel.trackEvent(panel, "epub_setting_page_turn", "上下捲動");

    final EpubAct epubAct = panel.activity;
    // commit() writes synchronously, so the false flag is stored before the following refresh and
    // reload steps run.
    epubAct.app.getPrefs().edit().putBoolean("EpubPageIsHorizon", false).commit();
    panel.updateScrollButtons(panel.controller);

    epubAct.applyReaderSettings(panel.getCurrentItem());
    epubAct.reloadBook();
  }
}
