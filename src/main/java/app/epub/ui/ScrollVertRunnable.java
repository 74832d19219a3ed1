/*
 * Runnable posted by ScrollVertCallback. It scrolls the callback's web view to x 0 and the
 * precomputed vertical offset, and logs any exception instead of letting it escape.
 */
package app.epub.ui;

import app.util3.Logger;

public final class ScrollVertRunnable implements Runnable {
  public final ScrollVertCallback parent;
  public final int page;

  public ScrollVertRunnable(ScrollVertCallback p, int page) {
    this.parent = p;
    this.page = page;
  }

  @Override
  public final void run() {
    try {
      this.parent.webView.scrollToEx(0, page);
    } catch (Exception e) {
      Logger.error("prvOnClickElemHrefInFileHorTbScrollVert.onReceiveValue().run(): e = " + e);
    }
  }
}
