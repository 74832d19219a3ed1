/*
 * Dialog click listener whose onClick does nothing for any dialog or button.
 */
package app.vallevex;

import android.content.DialogInterface;

public final class NoOpDialogListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nop
	}
}
