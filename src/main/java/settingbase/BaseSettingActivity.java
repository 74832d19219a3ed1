/*
 * Settings host whose subclass supplies the fragments and the analytics calls. onCreate restores
 * or fetches the screen parameters, shows the list unless one is already there, then calls
 * onFragmentReady. onDestroy stores the parameters for the next instance. Back swaps a visible
 * second-level list for the settings list and logs the screen again; otherwise it closes the
 * screen with a slide to the right.
 */
package settingbase;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.galmebex.dp.books.android.R;

import analytics.AnalyticsEvent;
import analytics.Tracker2;
import app.ui.AnalyticsActivity;
import app.ui.BaseFragment;
import app.util3.Logger;
import appbase.App2;
import presenter.BaseActPresenter;

/**
 * Settings screen: hosts the settings list (createFragment, tag "c2.h") in flMain, and its
 * second-level lists (tag "s4.b") in its place; back returns from a second-level list to the
 * settings list, then closes the screen.
 */
public abstract class BaseSettingActivity<A extends App2> extends AnalyticsActivity<A, BaseActPresenter> {

	/** Screen view of the settings list, logged again when a second-level list is left. */
	@Nullable
	public AnalyticsEvent pendingEvent;

	@NonNull
	public abstract BaseFragment<?> createFragment();

	@Nullable
	public abstract BaseFragment<?> getCurrentFragment();

	/** Called once the settings list has been added. */
	public abstract void onFragmentReady();

	/** Logs the settings list's screen view again. */
	public abstract void sendPendingEvent();

	/** Logs the settings list's screen view and keeps it as pendingEvent. */
	public abstract void trackHomeEvent();

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.act_setting);

		// On a fresh start the parameters come from Tracker2; after a recreation they come from
		// the presenter saved in onDestroy.
		if (retainedData == null)
			pageParams = Tracker2.getInstance();
		else
			pageParams = retainedData.pageParams;

		setupBackButton();
		((TextView) findViewById(R.id.tvActTitle)).setText(getStringFormatted(R.string.setting));

		// After a recreation the fragment manager has already restored the list.
		if (getSupportFragmentManager().findFragmentById(R.id.flMain) == null)
			showSettingList(false);
		// Runs on both paths, after the list has either been added or already been restored.
		onFragmentReady();
	}

	@Override
	public void onFirstResume() {
		// Only a fresh start logs the screen, so a rotation does not count it twice.
		if (retainedData == null)
			trackHomeEvent();
	}

	/** Puts the settings list in flMain, sliding it in from the left when it comes back. */
	public final void showSettingList(boolean animated) {
		androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (animated)
			transaction.setCustomAnimations(com.radaee.viewlib.R.anim.translate_in_from_left_500, R.anim.translate_out_to_right_500);
		// replace keeps a single fragment in flMain, and commitAllowingStateLoss lets the swap run
		// even after the state was saved.
		transaction.replace(R.id.flMain, createFragment(), "c2.h").commitAllowingStateLoss();
		((TextView) findViewById(R.id.tvActTitle)).setText(getStringFormatted(R.string.setting));
	}

	@Override
	public void onBackPressed() {
		final Fragment sub = getSupportFragmentManager().findFragmentByTag("s4.b");
		// A second-level list that is present but hidden does not count, so back then closes the
		// screen.
		if (sub != null && sub.isVisible()) {
			Logger.debug(getClass().getSimpleName() + ".onBackPressed(): back to the settings list");
			showSettingList(true);
			sendPendingEvent();
		} else
			finishScreen();
	}

	@Override
	public void finishScreen() {
		Logger.finishWithResult(this, 0, R.anim.translate_out_to_right_500, null);
	}

	@Override
	public void onDestroy() {
		saveRetainData(new BaseActPresenter(pageParams));
		super.onDestroy();
	}
}
