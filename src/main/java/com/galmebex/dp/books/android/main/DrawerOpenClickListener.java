/*
 * A title-bar click handler that opens the activity's left drawer.
 */
package com.galmebex.dp.books.android.main;

import android.view.View;

import com.galmebex.dp.books.android.R;

import analytics.AnalyticsEvent;

public final class DrawerOpenClickListener implements View.OnClickListener {

  public final MainAct2c.TitleBar owner;

  public DrawerOpenClickListener(MainAct2c.TitleBar owner) {
    this.owner = owner;
  }

  @Override
  public final void onClick(View v) {
    MainAct2c self = owner.activity;

    AnalyticsEvent event = MainAct2c.loginDialog;

    View llLeftDrawer = self.findViewById(R.id.llLeftDrawer);
    // Opening happens only when the drawer is closed, so repeated taps leave an open drawer as it
    // is.
    if (!self.drawerLayout.isDrawerOpen(llLeftDrawer)) {
      self.drawerLayout.openDrawer(llLeftDrawer);
    }
  }
}
