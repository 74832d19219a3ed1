/*
 * Handles a click by building a new SearchController for ShelfSortAct, preset to a searching state
 * with history on and the empty flag off.
 */
package com.galmebex.dp.books.android.shelf;

import android.view.View;

import keywordsearch.KeywordSearchPanel;

import app.search.SearchController;

public final class ShelfSortClickListener implements View.OnClickListener {

	public final ShelfSortAct activity;

	public ShelfSortClickListener(ShelfSortAct activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 按搜尋鈕
		KeywordSearchPanel.ResultState initialState = new KeywordSearchPanel.ResultState();
		initialState.searchingFlag = true;
		initialState.historyFlag = true;
		initialState.emptyFlag = false;

		ShelfSortAct activity = this.activity;
		// Each click makes a new controller and callback, which replace whatever
		// activity.searchPanel held. The callback is an inner instance bound to this activity.
		ShelfSortAct.DownloadedBookCallback callback = activity.new DownloadedBookCallback();
		activity.searchPanel = new SearchController(activity, callback);

		activity.searchPanel.applyState(true, initialState);

	}

}
