/*
 * Records the size of the pagination UdnWebView and then has that view load one chapter's composed
 * HTML so its pages can be counted. Fixed-layout and reflow chapters keep separate recorded widths
 * and heights on the shared PageCalculator. The first run of each kind sets the reference size,
 * and later runs only log when the view's current size differs. The observer passed in is handed
 * to the view together with the HTML.
 */
package reader.pagination;

import com.galmebex.readlib.reader.epub.EpubPageComposer;
import reader.web.UdnWebView;

import app.util3.Logger;
import reader.epub.load.CalPagesObserver;

/**
 * 記錄並檢查計算頁數用的 UdnWebView 尺寸，再讓它載入章節內容以進行頁數計算與分割。
 */
public final class CalPagePostRunner implements Runnable {
    public final CalPagesObserver searchCallback;

    public final PageCalculator.CalcChapterTask req;

    public final PageCalculator ctl;

    public final UdnWebView webView;

    public final EpubPageComposer reader;

    public final EpubPageComposer.ComposedHtml htmlData;


    public CalPagePostRunner(PageCalculator.CalcChapterTask req, PageCalculator ctl,
                      UdnWebView webView, CalPagesObserver searchCallback,
                      EpubPageComposer reader, EpubPageComposer.ComposedHtml htmlData) {
        this.req = req;
        this.ctl = ctl;
        this.webView = webView;
        this.searchCallback = searchCallback;
        this.reader = reader;
        this.htmlData = htmlData;
    }

    @Override
    public void run() {
        // Fixed-layout requests are checked against chkWidthFix and chkHeightFix. A size mismatch
        // is logged as a warning, but the load below still goes ahead.
        if (req.isFix) {
            if (ctl.chkWidthFix != null) {
                if (ctl.chkWidthFix != webView.getWidth()) {
                    Logger.warn("************************************************");
                    Logger.warn("PrvAsyncCalPage.onPostExecute().run(): mChapter = " + req.chapter);
                    Logger.warn("PrvAsyncCalPage.onPostExecute().run(): calPagesCtl.mChkWidthFix = " + ctl.chkWidthFix);
                    Logger.warn("PrvAsyncCalPage.onPostExecute().run(): wvPagination.getWidth() = " + webView.getWidth());
                }
            }else {
                // A null reference means no fixed chapter has been measured yet, so the current
                // width becomes the reference for every later fixed run.
                ctl.chkWidthFix = webView.getWidth();
            }

            if (ctl.chkHeightFix != null) {
                if (ctl.chkHeightFix != webView.getHeight()) {
                    Logger.warn("************************************************");
                    Logger.warn("PrvAsyncCalPage.onPostExecute().run(): mChapter = " + req.chapter);
                    Logger.warn("PrvAsyncCalPage.onPostExecute().run(): calPagesCtl.mChkHeightFix = " + ctl.chkHeightFix);
                    Logger.warn("PrvAsyncCalPage.onPostExecute().run(): wvPagination.getHeight() = " + webView.getHeight());
                }
            }else {
                ctl.chkHeightFix = webView.getHeight();
            }
        }else {
            // Reflow requests keep their own reference size, independent of the fixed one, and a
            // difference here is logged only at debug level.
            if (ctl.chkWidthReflow != null) {
                if (ctl.chkWidthReflow != webView.getWidth()) {
                    Logger.debug("PrvAsyncCalPage.onPostExecute().run(): calPagesCtl.mChkWidthReflow = " + ctl.chkWidthReflow);
                    Logger.debug("PrvAsyncCalPage.onPostExecute().run(): wvPagination.getWidth() = " + webView.getWidth());
                }
            }else {
                ctl.chkWidthReflow = webView.getWidth();
            }

            if (ctl.chkHeightReflow != null) {
                if (ctl.chkHeightReflow != webView.getHeight()) {
                    Logger.debug("PrvAsyncCalPage.onPostExecute().run(): calPagesCtl.mChkHeightReflow = " + ctl.chkHeightReflow);
                    Logger.debug("PrvAsyncCalPage.onPostExecute().run(): wvPagination.getHeight() = " + webView.getHeight());
                }
            }else {
                ctl.chkHeightReflow = webView.getHeight();
            }
        }

        // The base URL is built from the chapter number and passed with the HTML and the observer.
        // Loading starts only after the size checks above have recorded or compared the
        // dimensions.
        String baseUrl = reader.composeBaseUrl2(req.chapter);
        webView.load(searchCallback, baseUrl, htmlData.html);
    }
}
