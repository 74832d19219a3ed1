/*
 * Saves the toggle state as a boolean preference keyed by "pdfDirL2R_" plus the book id, after
 * calling app.prepare, then copies it into the panel's settings.leftToRight so the panel sees it
 * at once.
 */
package app.pdf.reader;

/**
 * Stores the left-to-right page direction chosen for one book.
 */
public final class PdfDirectionListener implements android.widget.CompoundButton.OnCheckedChangeListener
{
    public final PdfSettingsPanel target;
    public final String bookId;

    public PdfDirectionListener(PdfSettingsPanel target, String bookId)
    {
        this.target = target;
        this.bookId = bookId;
    }


    @Override
    public final void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked)
    {
        target.activity.app.prepare();
        target.activity.app.getPrefs().edit().putBoolean("pdfDirL2R_" + bookId, isChecked).commit();
        target.settings.leftToRight = isChecked;
    }
}
