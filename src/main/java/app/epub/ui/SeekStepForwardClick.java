/*
 * Click handler that calls EpubSettingPanel.stepFontSize on the captured panel and seek bar with
 * true as the direction flag. The back handler passes false instead.
 */
package app.epub.ui;

import android.view.View;
import android.widget.SeekBar;

import com.galmebex.readlib.reader.epub.EpubSettingPanel;

public final class SeekStepForwardClick implements View.OnClickListener {
  public final EpubSettingPanel settings;
  public final SeekBar seekBar;

  public SeekStepForwardClick(EpubSettingPanel panel, SeekBar seekBar) {
    this.settings = panel;
    this.seekBar = seekBar;
  }

  @Override
  public final void onClick(View view) {
    EpubSettingPanel.stepFontSize(this.settings, this.seekBar, true);
  }
}
