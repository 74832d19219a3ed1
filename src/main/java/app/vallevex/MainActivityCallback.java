/*
 * Reminder dialog listener that only keeps a reference to the main activity it was built with.
 */
package app.vallevex;

import app.updatereminder.ReminderDialogFragment;
import com.galmebex.dp.books.android.main.MainAct2c;

public final class MainActivityCallback implements ReminderDialogFragment.ReminderDialogListener {

	public final MainAct2c activity;

	public MainActivityCallback(MainAct2c activity) {
		this.activity = activity;
	}
}
