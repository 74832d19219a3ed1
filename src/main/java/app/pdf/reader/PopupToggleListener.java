/*
 * Toggles the activity's more menu on click: closes it when it is showing, otherwise opens it as a
 * drop-down anchored to the clicked view.
 */
package app.pdf.reader;

import android.view.View;

public final class PopupToggleListener implements View.OnClickListener{

    public final AbsPdfActivity activity;

    public PopupToggleListener(AbsPdfActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AbsPdfActivity activity = this.activity;

        if (activity.moreMenu.isShowing()) {
            activity.moreMenu.dismiss();
        } else {
            activity.moreMenu.showAsDropDown(v);
        }
    }
}
