/*
 * Runnable that defers one EpubAct.loadPage call with the captured activity, web view, JavaScript
 * string and file name until it is posted and run.
 */
package app.epub.ui;

import com.galmebex.readlib.reader.epub.EpubAct;

import reader.web.UdnWebView;

public final class EpubLoadTask implements Runnable {
  public final EpubAct act;
  public final UdnWebView webView;
  public final String js;
  public final String fName;

  public EpubLoadTask(EpubAct you, UdnWebView udnWebView, String js, String fName) {
    act = you;
    webView = udnWebView;
    this.js = js;
    this.fName = fName;
  }

  @Override
  public final void run() {
    EpubAct.loadPage(act, webView, js, fName);
  }
}
