/*
 * Handler for the history remove button: it empties the keyword history held by the panel's
 * adapter, saves that empty history through the host app, and redraws the keyword list.
 */
package keywordsearch;

import android.annotation.SuppressLint;
import android.view.View;

public final class ClearKeywordClickListener implements View.OnClickListener {
    public final KeywordSearchPanel panel;

    public ClearKeywordClickListener(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onClick(View v) {
        this.panel.adapter.history.clear();
        this.panel.adapter.history.saveToPref(this.panel.host.app);
        this.panel.adapter.notifyDataSetChanged();
    }
} // end class ClearKeywordClickListener
