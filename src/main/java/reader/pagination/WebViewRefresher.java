/*
 * Calls refreshWebView with the same chapter on both WebViews of the activity's current, next and
 * previous page containers, six views in all. The activity is reached through the PageCalculator's
 * composer. Since it changes views, it has to be run on the UI thread.
 */
package reader.pagination;

import com.galmebex.readlib.reader.epub.EpubAct;

/**
 * 將指定章節套用到各頁面容器中的兩個 WebView。
 */
public final class WebViewRefresher implements Runnable {
    public final PageCalculator ctl;

    public final int chapter;

    public WebViewRefresher(PageCalculator ctl, int chapter) {
        this.ctl = ctl;
        this.chapter = chapter;
    }

    @Override
    public void run() {
        EpubAct act = ctl.reader.activity;

        EpubAct.refreshWebView(act.flContCur.getWebView1(), chapter);
        EpubAct.refreshWebView(act.flContCur.getWebView2(), chapter);

        EpubAct.refreshWebView(act.flContNext.getWebView1(), chapter);
        EpubAct.refreshWebView(act.flContNext.getWebView2(), chapter);

        EpubAct.refreshWebView(act.flContPrev.getWebView1(), chapter);
        EpubAct.refreshWebView(act.flContPrev.getWebView2(), chapter);
    }
}
