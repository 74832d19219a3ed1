/*
 * On click, saves a note for the current page. When the book is open as a preview, it shows a
 * not-supported message instead.
 */
package app.pdf.reader;

import android.view.View;

import com.galmebex.dp.books.android.R;

import app.book.ui.BookCoverCache;
import app.util3.Logger;

public final class NoteClickListener implements View.OnClickListener{

    public final AbsPdfActivity activity;

    public NoteClickListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AbsPdfActivity activity = this.activity;

        AbsPdfActivity.OpenParams c = activity.openParams;
        // Without open params the preview state is unknown, so the click only logs an error.
        if(c == null) {
            Logger.error("ivNote.onClick(): mCtl == null");
            return;
        }
        if(c.preview.isPreview()) {
            AbsPdfActivity a = activity;
            BookCoverCache.showMessage(a, a.getMainLayout(), activity.getResString(R.string.not_supported_for_preview));
        } else {
            AbsPdfActivity.saveCurrentPageNote(activity);
        }
    }
}
