/*
 * Runnable that empties the panel's book list adapter and redraws it; close() passes it as the end
 * action of the slide-out animation, so the list is emptied once the panel has moved away.
 */
package keywordsearch;

import app.booklist.BookListController2;

/**
 * For Clear BookListAdapter
 */
public final class ClearAdapterRunnable implements Runnable {
    public final KeywordSearchPanel panel;
    public final Runnable r;

    public ClearAdapterRunnable(final KeywordSearchPanel panel) {
        super();
        this.panel = panel;
        this.r = null;
    }

    @Override
    public void run() {
        BookListController2.BookListAdapter adapter = this.panel.bookList.adapter;
        adapter.items.clear();
        adapter.notifyDataSetChanged();
        if(this.r != null)
            this.r.run();
    } // end run
} // end class ClearAdapterRunnable
