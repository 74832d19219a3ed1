/*
 * Handles the "never" button. It records the config's versionCode as the skipped version, so the
 * callback only shows a reminder for a higher versionCode, and then it closes the dialog.
 */
package app.updatereminder;

import android.content.DialogInterface;
import android.content.SharedPreferences;

public final class ReminderSkipListener implements DialogInterface.OnClickListener {
	public final ReminderDialogFragment fragment;
	public ReminderSkipListener(ReminderDialogFragment someFragment) {
		super();
		fragment = someFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		ReminderDialogFragment df = fragment;
		SharedPreferences prefs = df.prefs;
		// A versionCode of 0 is not stored, because 0 reads back as never set.
		if (prefs != null && df.versionConfig.versionCode != 0) {
			prefs.edit().putInt("reminderVersion", df.versionConfig.versionCode).apply();
		}
		dialog.dismiss();
	}
}
