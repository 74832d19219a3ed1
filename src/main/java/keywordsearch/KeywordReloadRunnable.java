/*
 * Rereads the keyword history held by the panel's adapter from the "searchKeyword" preference and
 * redraws the list; submitKeyword runs it at the end of the history fade-out, after the new
 * keyword is saved.
 */
package keywordsearch;

import android.annotation.SuppressLint;

import appbase.App2;
import app.shelf.history.SearchHistory;

public final class KeywordReloadRunnable implements Runnable {
    public final KeywordSearchPanel panel;

    public KeywordReloadRunnable(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void run() {
        App2 app = this.panel.host.app;
        SearchHistory history = this.panel.adapter.history;
        String cache = app.getPrefString("searchKeyword", "[]");
        // A missing value, or one that fails to parse, leaves an empty history rather than partial
        // entries.
        if(cache == null || !history.parseJson(cache))
            history.clear();
        this.panel.adapter.notifyDataSetChanged();
    } // end run
} // end class KeywordReloadRunnable
