/*
 * Dialog button handler for a button that should have no effect beyond its own press.
 */
package com.galmebex.dp.books.android.bookdtl;

import android.content.DialogInterface;

public final class NoOpListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// no-op
	}
}
