/*
 * JavaScript result callback that parses a page index from the returned string and flips the held
 * web view to that page.
 */
package app.epub.ui;

import android.webkit.ValueCallback;

import app.util3.Logger;
import reader.web.UdnWebView;

public final class HorTbScrollHorCallback implements ValueCallback<String> {
  public final UdnWebView webView;

  public HorTbScrollHorCallback(UdnWebView udnWebView) {
    this.webView = udnWebView;
  }

  @Override
  public final void onReceiveValue(String value) {
    // -1 marks a null or non-numeric value. Any negative result, parsed or not, is logged with the
    // raw value, and no flip happens.
    int page = -1;
    try {
      page = Integer.parseInt(value);
    } catch (NullPointerException | NumberFormatException ignored) {
    }

    if (page < 0) {
      Logger.error("prvOnClickElemHrefInFileHorTbScrollHor.onReceiveValue(): Unexpected value <" + value + ">");
    } else {
      UdnWebView udnWebView = this.webView;
      // Reaching the page already current is only logged for diagnosis. The flip below still runs.
      if (udnWebView.getCurPage() == page) {
        Logger.info("prvOnClickElemHrefInFileHorTbScrollHor.onReceiveValue(): webView.getCurPage() == page");
        Logger.info("prvOnClickElemHrefInFileHorTbScrollHor.onReceiveValue(): page = " + page);
      }

      udnWebView.flipToPage("UdnWebView.flipToPageHorTb()", page, false);
    }
  }
}
