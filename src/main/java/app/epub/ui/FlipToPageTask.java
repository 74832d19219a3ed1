/*
 * Runnable that flips the captured web view to curPage, passing false as the last flag, but only
 * when a chapter was known at construction. With a null chapter it just logs. The chapter value is
 * checked, never passed on.
 */
package app.epub.ui;

import app.util3.Logger;
import reader.web.UdnWebView;

public final class FlipToPageTask implements Runnable {
  public final Integer chapter;
  public final UdnWebView webView;
  public final int curPage;

  public FlipToPageTask(Integer chapter, UdnWebView webView, int curPage) {
    this.chapter = chapter;
    this.webView = webView;
    this.curPage = curPage;
  }

  @Override
  public final void run() {
    if (this.chapter != null) {
      this.webView.flipToPage("UdnWebView.flipToPageHorTb()", this.curPage, false);
    } else {
      Logger.error("onStartParaPage().run(): chapter == null");
    }
  }
}
