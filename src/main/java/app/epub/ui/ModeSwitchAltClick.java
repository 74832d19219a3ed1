/*
 * Click handler that passes App2.secondaryLanguage to EpubSettingPanel.applyLanguage for the
 * captured panel. The clicked view is ignored.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.readlib.reader.epub.EpubSettingPanel;

import appbase.App2;

public final class ModeSwitchAltClick implements View.OnClickListener {
  public final EpubSettingPanel panel;

  public ModeSwitchAltClick(EpubSettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    EpubSettingPanel.applyLanguage(this.panel, App2.secondaryLanguage);
  }
}
