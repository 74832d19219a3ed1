/*
 * Runnable run once page counting finishes. It refreshes page info from the current container's
 * web view, enables the seek bar with a range covering all pages, and moves the bar to the current
 * chapter and page.
 */
package app.epub.ui;

import android.widget.SeekBar;

import com.galmebex.readlib.reader.epub.EpubAct;

import app.util3.Logger;
import reader.epub.load.LoadEpubObserver.PagePosition;
import app.book.ui.BookCoverCache;
import reader.web.UdnWebView;

public final class PagesCalcFinishedTask implements Runnable {
  public final EpubAct act;
  public final int pages;

  public PagesCalcFinishedTask(EpubAct act, int pages) {
    this.act = act;
    this.pages = pages;
  }

  @Override
  public final void run() {
    EpubAct epubAct = this.act;

    UdnWebView webView = epubAct.flContCur.getWebView1();
    Integer chapter = webView.getChapter();
    // cp stays null while the web view has no chapter yet. In that case only the seek bar's
    // enabled state and range are updated.
    PagePosition cp = null;
    if (chapter != null) {
      epubAct.updatePageInfo(chapter, webView.getCurPage());
      cp = new PagePosition(chapter, webView.getCurPage());
    }

    SeekBarCtl seekBarCtl = epubAct.seekBarCtl;
    if (seekBarCtl != null) {
      if (BookCoverCache.check("onCalPagesFinished")) {
        SeekBar seekBar = seekBarCtl.seekBar;
        seekBar.setEnabled(true);
        // The max is pages - 1 because progress is a zero-based page index. For example, 120 pages
        // give the range 0 to 119.
        seekBar.setMax(pages - 1);
      }
      if (cp != null) {
        epubAct.seekBarCtl.onChangePage(cp);
      }
    } else {
      // Without a SeekBarCtl, both the range update and the position update are skipped.
      Logger.error("prvOnCalPagesFinished(): mSeekBarCtl == null");
    }
  }
}
