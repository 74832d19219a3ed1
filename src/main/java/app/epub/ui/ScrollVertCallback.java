/*
 * JavaScript result callback that parses a JSON point from the returned string and posts a
 * vertical scroll to its y coordinate onto the UI thread. Values that fail to parse are logged
 * together with the raw string.
 */
package app.epub.ui;

import android.webkit.ValueCallback;

import com.galmebex.readlib.reader.epub.EpubAct;

import appbase.App2;
import app.point.FloatPoint;
import app.util3.Logger;
import reader.web.UdnWebView;

public final class ScrollVertCallback implements ValueCallback<String> {
  public final EpubAct epubAct;
  public final UdnWebView webView;

  public ScrollVertCallback(EpubAct p, UdnWebView udnWebView) {
    this.epubAct = p;
    this.webView = udnWebView;
  }

  @Override
  public final void onReceiveValue(String t) {
    String xyStr = t;
    FloatPoint xy = new FloatPoint();
    if (!xy.fromJsonCont(xyStr)) {
      Logger.error("prvOnClickElemHrefInFileHorTbScrollVert.onReceiveValue(): !xy.fromJsonCont(value)");
      Logger.error("prvOnClickElemHrefInFileHorTbScrollVert.onReceiveValue(): value = ".concat(xyStr));
    } else {
      // y is scaled by App2.density and truncated by the cast. For example, y 100.7 at density 2.0
      // gives 201.
      int page = (int) (((Float) xy.getY()) * App2.density);
      ScrollVertRunnable r = new ScrollVertRunnable(this, page);

      this.epubAct.runOnUiThread(r);
    }
  }
}
