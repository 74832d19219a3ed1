/*
 * Passes a click on the view it is attached to into the given filter activity's onCancel, which
 * decides what cancelling does.
 */
package filter;

import android.view.View;

public final class CancelClickListener implements View.OnClickListener {

    public final FilterActivity activity;

    public CancelClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onCancel();
    }

}
