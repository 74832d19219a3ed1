/*
 * Opens the activity's search panel with a null argument. When the activity has no search panel,
 * it logs an error and does nothing.
 */
package com.galmebex.readlib.reader.epub;

import android.view.View;

import app.util3.Logger;

public final class SearchClickListener implements View.OnClickListener {

    public final EpubAct activity;

    public SearchClickListener(EpubAct act) {
        this.activity = act;
    }

    @Override
    public final void onClick(View paramView) {

    if (this.activity.searchPanel == null) {
        Logger.error("ivSearch.onClick(): mSearchMgr == null");
        return;
    }
        this.activity.searchPanel.show(null);
    }
}
