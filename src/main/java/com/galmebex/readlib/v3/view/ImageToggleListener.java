/*
 * Click listener that flips an ImageViewBookCoverOrList between its off and on images and reports
 * the new state through the view's ToggleState.
 */
package com.galmebex.readlib.v3.view;

import android.view.View;

public final class ImageToggleListener implements View.OnClickListener {
    public final ImageViewBookCoverOrList coverList;

    public ImageToggleListener(final ImageViewBookCoverOrList coverList) {
        this.coverList = coverList;
    }

    @Override
    public final void onClick(View v) {
        //region toggle the state.
        {
            final ImageViewBookCoverOrList.ToggleState toggle = coverList.toggle;
            // Any state other than 0 becomes 0, so a state of 2 goes back to off rather than on.
            int result_state = (0 == toggle.state) ? 1 : 0;
            toggle.state = result_state;
            if (0 == result_state)
                coverList.setImageResource(coverList.offImage);
            else
                coverList.setImageResource(coverList.onImage);
            {
                // Listeners hear of the change only after both state and image are updated.
                toggle.notifyListener();
            }
        }
        //endregion
    }
}
