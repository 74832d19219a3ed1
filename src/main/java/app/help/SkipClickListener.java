/*
 * Click handler for the skip button; it only asks the help activity to end through finishScreen.
 */
package app.help;

import android.view.View;

public final class SkipClickListener implements View.OnClickListener {

    public final HelpActivity activity;

    public SkipClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishScreen();
    }
}
