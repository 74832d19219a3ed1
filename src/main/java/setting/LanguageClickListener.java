/*
 * Swaps the settings content for a SettingSubFragment, sets the page title to the language label
 * and records a screen view in analytics. The fragment shown and the title change together, so
 * both describe the language list after the tap.
 */
package setting;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.radaee.viewlib.R;
import com.galmebex.dp.books.android.setting.SettingAct2c;

import analytics.AnalyticsEvent;
import analytics.AnalyticsPage;
import analytics.Tracker2;
import app.ui.AnalyticsActivity;

/** 切換語言 */
public final class LanguageClickListener implements View.OnClickListener {
	/** 設定頁面 Activity */
	public final SettingAct2c activity;

	/** 建構子 */
	public LanguageClickListener(final SettingAct2c activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		final SettingSubFragment fragment = new SettingSubFragment();
		// Each tap builds a new SettingSubFragment; replace with tag "s4.b" removes whatever
		// fragment flMain held before.
		final FragmentTransaction transaction = this.activity.getSupportFragmentManager().beginTransaction();
		// Animations are set before replace so that they apply to it.
		transaction.setCustomAnimations(R.anim.translate_in_from_right_500, R.anim.translate_out_to_left_500);
		// commit schedules the transaction; it runs later, while the title below changes right
		// away.
		transaction.replace(com.galmebex.dp.books.android.R.id.flMain, fragment, "s4.b").commit();
		((TextView) this.activity.findViewById(com.galmebex.dp.books.android.R.id.tvActTitle))
			.setText(this.activity.getStringFormatted(com.galmebex.dp.books.android.R.string.language));
		// Analytics start...
		final AnalyticsPage page = new AnalyticsPage("app_other", "0,設定");
		// The event takes the tracker's current screen name as the page it came from.
		final AnalyticsEvent event = new AnalyticsEvent("設定/語言", "other_event", Tracker2.getInstance().screenName, "範例商城_channel_Android", page, "2C");
		// Default parameters are filled in before logScreen so the logged event carries them.
		AnalyticsActivity.setDefaultParameters(this.activity.analytics, this.activity.app, event);
		this.activity.logScreen(event);
		// Analytics end...
	}
}
