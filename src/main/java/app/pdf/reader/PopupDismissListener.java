/*
 * On click, saves the current page's note and then closes the activity's more menu.
 */
package app.pdf.reader;

import android.view.View;

public final class PopupDismissListener implements View.OnClickListener {

    public final AbsPdfActivity activity;

    public PopupDismissListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        AbsPdfActivity activity = this.activity;

        AbsPdfActivity.saveCurrentPageNote(activity);
        activity.moreMenu.dismiss();
    }
}
