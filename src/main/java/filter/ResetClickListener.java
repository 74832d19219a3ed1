/*
 * Passes a click on the view it is attached to into the given filter activity's onReset, which
 * decides what resetting does.
 */
package filter;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {

    public final FilterActivity activity;

    public ResetClickListener(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.onReset();
    }

}
