/*
 * On click, opens the book's EPUB version through the activity's prefs, passing the user from the
 * activity's open params and the stored EPUB path.
 */
package app.pdf.reader;

import android.view.View;

import app.util3.Logger;

public final class EpubOpenListener implements View.OnClickListener {

    public final AbsPdfActivity activity;

    public EpubOpenListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AbsPdfActivity activity = this.activity;

        AbsPdfActivity.OpenParams c = activity.openParams;
        // Without open params there is no user to pass, so the click only logs an error and does
        // nothing.
        if(c == null) {
            Logger.error("ivEpBook.onClick(): mCtl == null");
            return;
        }

        String epubUrl = activity.epBookPath;
        if(epubUrl != null) {
            activity.prefs.openEpBook(activity, c.user, epubUrl);
        } else {
            Logger.warn("ivEpBook.onClick(): mEpBookUrl == null");
        }
    }
}
