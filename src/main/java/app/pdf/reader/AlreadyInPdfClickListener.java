/*
 * Click listener that shows the R.string.already_in_pdf text through BookCoverCache.showMessage,
 * on the panel's activity and its main layout. The clicked view is ignored.
 */
package app.pdf.reader;

import android.view.View;

import com.galmebex.dp.books.android.R;

import app.book.ui.BookCoverCache;

public final class AlreadyInPdfClickListener implements android.view.View.OnClickListener
{
    public final PdfSettingsPanel panel;

    public AlreadyInPdfClickListener(PdfSettingsPanel panel)
    {
        this.panel = panel;
    }

    @Override
    public final void onClick(View view)
    {
        AbsPdfActivity activity = panel.activity;
        BookCoverCache.showMessage(activity,
                                   activity.getMainLayout(),
                                   activity.getStringFormatted(R.string.already_in_pdf));
    }
}
