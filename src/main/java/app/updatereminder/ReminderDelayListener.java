/*
 * Handles the "later" button. It stores a time dayOffset days from now under reminderDateKey and
 * closes the dialog, so show() skips fetching until that moment passes.
 */
package app.updatereminder;

import android.content.DialogInterface;

import java.util.Calendar;
import java.util.Date;

public final class ReminderDelayListener implements DialogInterface.OnClickListener {
	public final ReminderDialogFragment fragment;
	public ReminderDelayListener(ReminderDialogFragment someFragment) {
		super();
		fragment = someFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		final ReminderDialogFragment df = fragment;
		int dayOffset = df.versionConfig.dayOffset;
		Calendar c = Calendar.getInstance();
		c.setTime(new Date()); // 永遠抓最新時間出來比較
		// Example: dayOffset 3 stores now plus three days, while 0 stores the current time, so the
		// next show() fetches again.
		c.add(Calendar.DAY_OF_YEAR, dayOffset);
		Date date = c.getTime();
		df.prefs.edit().putLong(df.reminderDateKey, date.getTime()).apply();
		dialog.dismiss();
	}
}
