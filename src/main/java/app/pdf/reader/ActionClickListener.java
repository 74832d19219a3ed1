/*
 * Click listener that closes the given PDF settings panel by calling its dismiss method.
 */
package app.pdf.reader;

import android.view.View;

public final class ActionClickListener implements android.view.View.OnClickListener
{
    public final PdfSettingsPanel target;

    public ActionClickListener(PdfSettingsPanel target)
    {
        this.target = target;
    }

    @Override
    public final void onClick(View v)
    {
        target.dismiss();
    }
}
