/*
 * A title-bar click handler that starts a search panel on the activity. In mode 1 it first needs a
 * logged-in user and silently does nothing otherwise.
 */
package com.galmebex.dp.books.android.main;

import android.view.View;

import analytics.AnalyticsEvent;

import app.search.SearchController;

import keywordsearch.KeywordSearchPanel;

public final class LoadClickListener implements View.OnClickListener {

  public final MainAct2c.TitleBar owner;

  public LoadClickListener(MainAct2c.TitleBar owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    MainAct2c.TitleBar owner = this.owner;
    // Mode 1 is the only mode that requires login. The same flag is passed on to the callback and
    // to applyState.
    boolean needLogin = owner.mode == 1;

    MainAct2c self = owner.activity;

    if (needLogin) {
      AnalyticsEvent event = MainAct2c.loginDialog;
      // With no logged-in user the click ends here and no panel is created.
      if (!self.app.getEnjoyUser().isLoggedIn()) {
        return;
      }
    }

    // Starting state: searching and history shown, empty-result state off.
    KeywordSearchPanel.ResultState state = new KeywordSearchPanel.ResultState();
    state.searchingFlag = true;
    state.historyFlag = true;
    state.emptyFlag = false;

    // Replaces any earlier panel held by the activity with a new one built around this click's
    // login requirement.
    self.loginPanel = new SearchController(self, self.new LoginCallback(needLogin));
    self.loginPanel.applyState(needLogin, state);
  }

}
