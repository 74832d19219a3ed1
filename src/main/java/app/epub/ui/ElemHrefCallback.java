/*
 * JavaScript result callback that receives a page number as a string. It moves the holder web view
 * to that page, reports the change to the activity, and moves the web views of the previous and
 * next containers to the neighbouring pages.
 */
package app.epub.ui;

import android.webkit.ValueCallback;

import app.util3.Logger;
import com.galmebex.readlib.reader.epub.EpubAct;

import reader.web.UdnWebView;

public final class ElemHrefCallback implements ValueCallback<String> {
  public final EpubAct act;
  public final UdnWebView webView;

  public ElemHrefCallback(EpubAct act, UdnWebView holder) {
    this.act = act;
    this.webView = holder;
  }

  @Override
  public final void onReceiveValue(String value) {
    UdnWebView holder = this.webView;
    final EpubAct epubAct = this.act;
    try {
      int page = Integer.parseInt(value);
      holder.setCurPage(page);
      epubAct.notifyPageChanged(holder.getChapter(), holder.getCurPage(), false);

      // The neighbours get page - 1 and page + 1. For example, page 5 puts the previous container
      // on 4 and the next on 6. A non-numeric value throws before any change and is only logged.
      UdnWebView last = epubAct.flContPrev.getWebView1();
      last.jsChangePageRtlBook(page - 1);

      UdnWebView next = epubAct.flContNext.getWebView1();
      next.jsChangePageRtlBook(page + 1);
    } catch (Exception e) {
      Logger.error("prvOnClickElemHrefInFile().onReceiveValue(): e = " + e);
    }
  }
}
