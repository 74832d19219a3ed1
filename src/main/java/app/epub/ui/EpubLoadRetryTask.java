/*
 * Runnable that calls EpubAct.loadPage again with the captured activity, web view, JavaScript and
 * file name, so a load can be posted for later with the same arguments.
 */
package app.epub.ui;

import com.galmebex.readlib.reader.epub.EpubAct;

import reader.web.UdnWebView;

public final class EpubLoadRetryTask implements Runnable {
  public final EpubAct act;
  public final UdnWebView webView;
  public final String js;
  public final String fName;

  public EpubLoadRetryTask(EpubAct you, UdnWebView udnWebView, String js, String fName) {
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
