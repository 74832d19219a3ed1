/*
 * Moves the activity to the page saved in its sync controller's progress. Does nothing when there
 * is no sync controller, or when the saved page is negative, such as -1.
 */
package app.pdf.reader;

import progress.PageProgressModel;
import sync.AbsSyncCtl;

public final class PageRestoreTask implements Runnable {

    public final AbsPdfActivity activity;

    public PageRestoreTask(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AbsPdfActivity activity = this.activity;

        AbsSyncCtl sc = activity.syncCtl;
        if(sc == null) return;

        // The cast requires this controller's progress to be a PageProgressModel.
        PageProgressModel pm = (PageProgressModel) sc.progress;
        if(pm.currentPage >= 0) {
            activity.gotoPage(pm.currentPage);
        }
    }
}
