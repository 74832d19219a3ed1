/*
 * On click, calls the activity's goBack with true; the clicked view is not used.
 */
package app.pdf.reader;

import android.view.View;

public final class HideBarsClickListener implements View.OnClickListener {

    public final AbsPdfActivity activity;

    public HideBarsClickListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.goBack(true);
    }
}
