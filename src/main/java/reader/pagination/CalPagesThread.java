/*
 * Runs a page count for the requested chapter on its own thread, passing PageCalculator the
 * chapter and view id, with 1 and two nulls as the remaining arguments.
 */
package reader.pagination;

/**
 * 用來計算當前章節書頁數的執行緒。
 */
public final class CalPagesThread extends Thread {

    public final PageCalculator.CalcChapterTask req;

    public final PageCalculator ctl;

    public CalPagesThread(PageCalculator.CalcChapterTask req, PageCalculator ctl) {
        this.req = req;
        this.ctl = ctl;
    }

    @Override
    public void run() {
        ctl.onCalPages(req.chapter, 1, null, null, req.viewId);
    }
}
