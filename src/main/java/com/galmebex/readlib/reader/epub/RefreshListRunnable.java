/*
 * Runnable that replaces the search adapter's contents with the panel's current results, dismisses
 * the search progress dialog and shows the search page. It reads the panel's fields when it runs,
 * not when it is created.
 */
package com.galmebex.readlib.reader.epub;

import reader.pagination.SearchResultList;

public final class RefreshListRunnable implements Runnable {

    public final SearchPanel owner;

    public RefreshListRunnable(SearchPanel pnl) {
        this.owner = pnl;
    }

    @Override
    public final void run() {

    final SearchPanel.SearchResultAdapter adp = this.owner.resultAdapter;
    final SearchResultList data = this.owner.results;

        // Clearing first ensures results from an earlier search do not remain ahead of the new
        // ones.
        adp.clear();
        adp.addAll(data);
        adp.notifyDataSetChanged();

        this.owner.searchProgress.dismissDialog();

        this.owner.showSearchPage(true);
    }
}
