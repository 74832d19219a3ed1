/*
 * Update reminder dialog driven by a remote version config. show() does not display it directly:
 * it saves the manager and tag, and starts a fetch if the stored reminder date has passed.
 * VersionCheckCallback then stores the config and adds this fragment through a transaction. That
 * happens when status is "on", the remote versionCode is newer than the stored one, and shownCount
 * reaches supportSdkLevel. onCreateDialog builds buttons by selectorType, each wired to a listener
 * that reads this fragment's fields. On dismiss, or when nothing will be shown, the host's
 * reminderDialog reference is cleared.
 */
package app.updatereminder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.galmebex.dp.books.android.R;

import app.util3.Logger;
import app.vallevex.MainActivityCallback;
import app.ui.AnalyticsActivity;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Date;

/**
 * 更新提醒對話視窗
 */
public abstract class ReminderDialogFragment extends DialogFragment {
	/**
	 * Preference key for the epoch-millisecond time before which no fetch happens. A missing value
	 * reads as 0, so the first show() with preferences fetches.
	 */
	public final String reminderDateKey = "reminderClickDate";
	/**
	 * Must be set before show(), since it supplies the preferences, the layout inflater and the
	 * dialog builder's context.
	 */
	public AnalyticsActivity<?, ?> host;
	public String updateText = "立即更新";
	public String laterText  = "下次再說";
	public String neverText  = "不再提醒";
	/**
	 * -1 means no accent, and onStart then leaves the button colours unchanged.
	 */
	public int accentColor;
	/**
	 * Set in show(), and read afterwards by the callback and the click listeners.
	 */
	public SharedPreferences prefs;
	/**
	 * Compared with the config's supportSdkLevel, and the dialog is added only when this count is
	 * at least that value.
	 */
	public int shownCount = 0;
	/**
	 * Cast to MainActivityCallback wherever it is used, to clear the activity's reminderDialog.
	 */
	public ReminderDialogListener listener;
	public boolean cancelable = false;
	public String tag;
	/**
	 * Saved by show() so the callback can add this fragment later with the same manager and tag.
	 */
	public FragmentManager fragmentManager;
	/**
	 * Filled by VersionCheckCallback before the fragment is added. The click listeners read url,
	 * dayOffset and versionCode from it.
	 */
	public VersionConfig versionConfig;

	public ReminderDialogFragment() {
		super();
		accentColor = -1;
	}

	@NonNull
	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// A copy the fragment manager restores after a recreation has no version file; the new
		// activity fetches its own reminder, so this one goes without showing.
		if (versionConfig == null) {
			setShowsDialog(false);
			dismissAllowingStateLoss();
			return super.onCreateDialog(savedInstanceState);
		}
		int selector = versionConfig.selectorType;
		AlertDialog.Builder builder = new AlertDialog.Builder(host);
		// Example: selector 1 falls through and adds both "later" and "never", 2 adds only
		// "later", and 3 adds only "never". Any other value shows just the update button.
		switch (selector) {
			case 1: case 2:
				builder.setNegativeButton(laterText, new ReminderDelayListener(this));
				if (selector == 2) break;
			case 3:
				builder.setNeutralButton(neverText, new ReminderSkipListener(this));
		}
		builder.setPositiveButton(updateText, new ReminderUpdateListener(this));
		builder.setView(prtCreateReminderView());
		return builder.create();
	}

	@Override
	public final void onDismiss(@NonNull DialogInterface dialog) {
		super.onDismiss(dialog);
		// Drops the activity's reference to this dialog once it closes.
		if (listener != null) ((MainActivityCallback) listener).activity.reminderDialog = null;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onStart() {
		super.onStart();
		// The buttons exist only after the dialog is shown, which is why colouring happens in
		// onStart instead of onCreateDialog.
		if (getDialog() instanceof AlertDialog && accentColor != -1) {
			((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(accentColor);
			((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(accentColor);
			((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).setTextColor(accentColor);
			getDialog().setCancelable(cancelable);
		}
	}

	@Override
	public final void setCancelable(boolean yes) {
		// Overrides the framework method so it only records the value; onStart applies it to the
		// dialog.
		this.cancelable = yes;
	}

	@Override
	public final void show(FragmentManager fragmentManager, String fragmentTag) {
		this.fragmentManager = fragmentManager;
		this.tag = fragmentTag;
		// Preferences are opened again on every show(), replacing any earlier reference.
		this.prefs = host.getSharedPreferences("reminderData", Context.MODE_PRIVATE);
		if (prefs != null) {
			Calendar remindDue = Calendar.getInstance();
			Calendar nowCal = Calendar.getInstance();
			remindDue.setTimeInMillis(prefs.getLong(reminderDateKey, 0));
			nowCal.setTime(new Date());
			// Fetch only once the saved date has passed. Otherwise nothing is shown and the host's
			// reference is cleared below.
			if (nowCal.after(remindDue)) {
				onFetchStart();
				// The thread pool executor lets this request run alongside other AsyncTasks
				// instead of queueing on the serial executor.
				VerConfigFetchTask.fetchConfig(host, "https://config.example/app/books/version/config_Android.json", new VersionCheckCallback(this), AsyncTask.THREAD_POOL_EXECUTOR);
				return; // from show()
			}
		}
		if (listener != null) ((MainActivityCallback) listener).activity.reminderDialog = null;
	}

	@Nullable
	public abstract Drawable getIconDrawable();

	/** 提醒管理初值化。這只會在尚未記錄提醒版本時被呼叫 */
	public abstract void onReminderInit();

	@NonNull
	private View prtCreateReminderView() {
		// Inflated with a null parent because AlertDialog attaches it through setView.
		View view = host.getLayoutInflater().inflate(R.layout.dialog_update_reminder, null);
		if (getIconDrawable() != null) {
			((ImageView) view.findViewById(R.id.reminder_icon)).setImageDrawable(getIconDrawable());
		}
		final TextView title = view.findViewById(R.id.reminder_title);
		title.setText(versionConfig.title);
		title.setTextColor(accentColor);
		((TextView) view.findViewById(R.id.reminder_content)).setText(versionConfig.body);
		((LinearLayout) view.findViewById(R.id.reminder_cover_layout)).setBackgroundColor(ColorUtils.setAlphaComponent(accentColor, 76));
		return view;
	}

	/** 呼叫此方法通知提醒管理要開始下載設定 */
	@NonNull
	public abstract void onFetchStart();

	public interface ReminderDialogListener {}

	/**
	 * Holds the fragment weakly so a pending fetch does not keep it alive. Once the fragment is
	 * collected, both callback methods return early.
	 */
	public static final class VersionCheckCallback implements VerConfigFetchTask.VerConfigCallback {
		public final WeakReference<ReminderDialogFragment> fragment;

		public VersionCheckCallback(ReminderDialogFragment someFragment) {
			super();
			fragment = new WeakReference<>(someFragment);
		}

		@Override
		public final void onResult(@NonNull VersionConfig result) {
			ReminderDialogFragment df = fragment.get();
			if (df == null) {
				Logger.warn("PrvAsyncHttpGetVerConfigCaller.onResult(): dialFrag == null");
				return; // from onResult()
			}
			df.versionConfig = result;
			// 0 means no version was ever skipped. In that case onReminderInit runs and the
			// comparison uses 78 instead.
			int oldVersion = df.prefs.getInt("reminderVersion", 0);
			if (oldVersion == 0) {
				df.onReminderInit();
				oldVersion = 78;
			}
			// Example: a stored 0 becomes the baseline 78. A config with status "on", versionCode
			// 80 and supportSdkLevel 0 is then added, while versionCode 78 is not.
			if (result.status.equals("on") && result.versionCode > oldVersion) {
				if (df.shownCount >= result.supportSdkLevel) {
					// commitAllowingStateLoss lets the add go through even if the activity has
					// already saved its state, since this result arrives asynchronously.
					df.fragmentManager.beginTransaction().add(df, df.tag).commitAllowingStateLoss();
				}
			}
		}

		@Override
		public final void onError(int errorCode, @NonNull String errMsg) {
			Logger.warn("PrvAsyncHttpGetVerConfigCaller.onError(): -1 - " + errMsg);
			ReminderDialogFragment df = fragment.get();
			if (df == null) return;
			// A failed fetch shows nothing, so the activity's reference is dropped here.
			if (df.listener != null) ((MainActivityCallback) df.listener).activity.reminderDialog = null;
		}
	}
}
