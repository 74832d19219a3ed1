/*
 * Runnable that opens the captured URI through BookCoverCache.openUrl, with the activity as first
 * argument and null for the last two.
 */
package app.epub.ui;

import com.galmebex.readlib.reader.epub.EpubAct;

import app.book.ui.BookCoverCache;

public final class OpenUrlTask implements Runnable {
  public final EpubAct act;

  public final String uri;

  public OpenUrlTask(EpubAct act, String uri) {
    this.act = act;
    this.uri = uri;
  }

  @Override
  public final void run() {
    BookCoverCache.openUrl(this.act, this.uri, null, null);
  }
}
