/*
 * Click handler that shows the formatted already_in_epub string as a message, using the activity
 * reached through the setting panel. The clicked view itself is not used.
 */
package app.epub.ui;

import android.view.View;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.reader.epub.EpubAct;
import com.galmebex.readlib.reader.epub.EpubSettingPanel;

import app.book.ui.BookCoverCache;

public final class AlreadyInEpubClick implements View.OnClickListener {
  public final EpubSettingPanel panel;

  public AlreadyInEpubClick(EpubSettingPanel panel) {
    this.panel = panel;
  }

  @Override
  public final void onClick(View view) {
    final EpubSettingPanel panel = this.panel;
    EpubAct act = panel.activity;
    // The message is anchored to the activity's content root view rather than to the clicked view.
    BookCoverCache.showMessage(act, act.getContentRoot(), act.getStringFormatted(R.string.already_in_epub));
  }
}
