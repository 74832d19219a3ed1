/*
 * Serves the help screen. It builds one HelpPageFragment per page position, with the page index in
 * its arguments, and gives the two background colours parsed from hex strings. loadData logs a
 * help screen event, and finishScreen restores the saved page parameters after the base class
 * finishes.
 */
package com.galmebex.dp.books.android.help;

import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.galmebex.dp.books.android.app.App;

import analytics.AnalyticsEvent;
import analytics.AnalyticsPage;
import analytics.Tracker2;

import appbase.App2;

import app.help.HelpActivity;

import app.helppage.HelpPageFragment;

import presenter.BaseActPresenter;

import app.ui.AnalyticsActivity;

public class HelpAct2c extends HelpActivity<App, BaseActPresenter> {

  @Override
  public final void initData()
  {
  }

  /**
   * Each call makes a new fragment whose "index" argument equals the requested position, so page 2
   * gets index 2.
   */
  @NonNull
  @Override
  public final HelpPageFragment createPage(int position)
  {
    HelpPageFragment page = new HelpPageFragment();

    Bundle args = new Bundle();
    args.putInt("index", position);

    page.setArguments(args);

    return page;
  }

  @Override
  @ColorInt
  public final int getBackground1Color()
  {
    return Color.parseColor("#FFB800");
  }

  @Override
  @ColorInt
  public final int getBackground2Color()
  {
    return Color.parseColor("#3871C1");
  }

  /**
   * Builds the screen event with the current Tracker2 screen name and fills in the shared default
   * parameters before it is logged.
   */
  @Override
  public final void loadData()
  {
    AnalyticsPage page = new AnalyticsPage("app_other", "0,設定");

    AnalyticsEvent event = new AnalyticsEvent("說明", "other_event", Tracker2.getInstance().screenName, "範例書城_channel_Android", page, "2C");
    App2 app = this.app;
    AnalyticsActivity.setDefaultParameters(analytics, app, event);

    logScreen(event);
  }

  @Override
  public final void finishScreen()
  {
    // The base finish runs first, then pageParams is handed back so the previous screen's tracking
    // context comes back.
    super.finishScreen();
    restoreScreen(pageParams);
  }

}
