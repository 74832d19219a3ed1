/*
 * Handles the update button by opening the config's url with an ACTION_VIEW intent. No date or
 * version is stored, so once the reminder date has passed a later show() fetches and can remind
 * again.
 */
package app.updatereminder;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class ReminderUpdateListener implements DialogInterface.OnClickListener {
	public final ReminderDialogFragment fragment;
	public ReminderUpdateListener(ReminderDialogFragment someFragment) {
		super();
		fragment = someFragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int whichButton) {
		final Intent intent = new Intent(Intent.ACTION_VIEW);
		ReminderDialogFragment df = fragment;
		intent.setData(Uri.parse(df.versionConfig.url));
		df.startActivity(intent);
	}
}
