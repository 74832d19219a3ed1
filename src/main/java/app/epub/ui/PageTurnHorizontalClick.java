/*
 * Click handler that switches page turning to horizontal. It tracks the choice, stores
 * EpubPageIsHorizon as true, refreshes the panel's scroll buttons, reapplies reader settings and
 * then reloads the book.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubSettingPanel;

public final class PageTurnHorizontalClick implements View.OnClickListener {
  public final EpubSettingPanel panel;

  public PageTurnHorizontalClick(EpubSettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    final EpubSettingPanel panel = this.panel;
    EpubSettingPanel.trackSettingChange(panel, "閱讀設定 - 翻頁方向", "左右翻頁");
    EpubSettingPanel.trackEvent(panel, "epub_setting_page_turn", "左右翻頁");

    final EpubAct epubAct = panel.activity;
    // commit() writes synchronously, so the flag is persisted before the scroll buttons are
    // refreshed and the book is reloaded.
    epubAct.app.getPrefs().edit().putBoolean("EpubPageIsHorizon", true).commit();
    panel.updateScrollButtons(panel.controller);

    epubAct.applyReaderSettings(panel.getCurrentItem());
    epubAct.reloadBook();
  }
}
