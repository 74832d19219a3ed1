/*
 * Dialog button handler that closes the shopping screen that owns the given web client, by calling
 * that activity's finishScreen.
 */
package com.galmebex.dp.books.android.bookdtl;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
	public final ShoppingAct.ShoppingWebViewClient client;

	public CloseDialogListener(ShoppingAct.ShoppingWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.client.getShoppingAct().finishScreen();
	}
}
