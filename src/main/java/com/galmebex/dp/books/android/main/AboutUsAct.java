/*
 * Shows the about-us screen: the app version and three rows for terms, more apps and contact.
 * pageParams comes from Tracker2 on a fresh start or from retained data after recreation.
 * onDestroy saves pageParams again. The screen view is logged only when nothing was retained, so a
 * recreated activity does not log it twice.
 */
package com.galmebex.dp.books.android.main;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import app.vallevex.AboutUsClickListener;
import about.MoreAppListener;
import app.vallevex.OpenPolicyListener;

import analytics.AnalyticsEvent;
import analytics.AnalyticsPage;
import analytics.Tracker2;

import appbase.App2;

import view.effects.ViewEffects;

import presenter.BaseActPresenter;

import app.ui.AnalyticsActivity;

import app.util3.Logger;

public class AboutUsAct extends AnalyticsActivity<App, BaseActPresenter> {

  /**
   * Result code passed back when the screen finishes.
   */
  public static final int DEFAULT_VALUE = 0;

  @Override
  public final void finishScreen() {
    // Finishes with result 0 and a slide-out-to-the-right animation, then restores the tracking
    // parameters that were saved when the screen opened.
    Logger.finishWithResult(this, DEFAULT_VALUE, R.anim.translate_out_to_right_500, null);
    restoreScreen(pageParams);
  }

  @Override
  public final void onFirstResume()
  {
    // A null retainedData means a first launch rather than a recreation, so only then is the
    // screen view logged.
    if (retainedData == null) {
      AnalyticsPage page = new AnalyticsPage("app_other", "0,設定");

      AnalyticsEvent event = new AnalyticsEvent("關於我們", "other_event", Tracker2.getInstance().screenName, "範例書城_channel_Android", page, "2C");
      App2 app = this.app;
      AnalyticsActivity.setDefaultParameters(analytics, app, event);

      logScreen(event);
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.act_about_us);

    BaseActPresenter retainedData = this.retainedData;
    // On recreation the pageParams kept by the previous instance's onDestroy are reused instead of
    // reading Tracker2 again.
    if (retainedData == null) {
      pageParams = Tracker2.getInstance();
    } else {
      pageParams = retainedData.pageParams;
    }

    setupBackButton();

    // 版本
    TextView tvVersion = findViewById(R.id.tvVersion);

    // Produces text such as "<version label>：v1.2.3", using the localized label and the installed
    // version name.
    StringBuilder text = new StringBuilder();
    text.append(getStringFormatted(R.string.version));
    text.append("：v");
    text.append(Logger.getVersionName2(this));
    tvVersion.setText(text.toString());

    // 服務條款
    View tvTermsOfService = findViewById(R.id.tvTermsOfService);
    // Each link row gets its own click listener and the same press colour effect.
    tvTermsOfService.setOnClickListener(new OpenPolicyListener(this));
    ViewEffects.applyPressEffectColor(tvTermsOfService, 2011028957);

    // 更多 APP
    View tvMoreApp = findViewById(R.id.tvMoreApp);
    tvMoreApp.setOnClickListener(new MoreAppListener(this));
    ViewEffects.applyPressEffectColor(tvMoreApp, 2011028957);

    // 聯絡我們
    View tvContactUs = findViewById(R.id.tvContactUs);
    tvContactUs.setOnClickListener(new AboutUsClickListener(this));
    ViewEffects.applyPressEffectColor(tvContactUs, 2011028957);
  }

  @Override
  public final void onDestroy()
  {
    // Wraps the current pageParams in a presenter and saves it, so the next instance's onCreate
    // can read it from retainedData.
    BaseActPresenter retain = new BaseActPresenter(pageParams);
    this.saveRetainData(retain);

    super.onDestroy();
  }

}
