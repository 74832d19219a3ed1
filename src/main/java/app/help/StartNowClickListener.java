/*
 * Click handler for the start-now button; it ends the help screen through finishScreen, just like
 * skip.
 */
package app.help;

import android.view.View;

public final class StartNowClickListener implements View.OnClickListener {

    public final HelpActivity activity;

    public StartNowClickListener(HelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finishScreen();
    }
}
