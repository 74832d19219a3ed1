/*
 * Click handler for the back icon that closes its panel, but only when the panel's callbacks
 * report isEnabled() as false; when it is true, the click does nothing.
 */
package keywordsearch;

import android.view.View;

public final class BackClickListener implements View.OnClickListener {
    public final KeywordSearchPanel panel;

    public BackClickListener(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        if(!this.panel.callbacks.isEnabled())
            this.panel.close();
    } // end onClick
} // end class BackClickListener
