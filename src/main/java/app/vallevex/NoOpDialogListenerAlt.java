package app.vallevex;

import android.content.DialogInterface;

/**
 * A second dialog click listener that takes no action on any click it receives.
 */
public final class NoOpDialogListenerAlt implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// nop
	}
}
