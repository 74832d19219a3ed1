/*
 * Runnable that, once posted and run, scrolls the captured web view to the fixed x and y offsets
 * through scrollToEx.
 */
package app.epub.ui;

import reader.web.UdnWebView;

public final class ScrollToPageTask implements Runnable {
  public final UdnWebView webView;
  public final int x;
  public final int y;

  public ScrollToPageTask(UdnWebView webView, int x, int y) {
    this.webView = webView;
    this.x = x;
    this.y = y;
  }

  @Override
  public final void run() {
    this.webView.scrollToEx(this.x, this.y);
  }
}
