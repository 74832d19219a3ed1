/*
 * Dialog button handler that opens the store listing for the payment app named in the link and
 * then closes the shopping screen.
 */
package com.galmebex.dp.books.android.bookdtl;

import android.content.DialogInterface;

public final class JkosStoreListener implements DialogInterface.OnClickListener {
	public final ShoppingAct.ShoppingWebViewClient client;

	public JkosStoreListener(ShoppingAct.ShoppingWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ShoppingAct.ShoppingWebViewClient.prvStartGooglePlayStore(this.client, "market://details?id=com.jkos.app");
		// Closing still runs if the store could not be opened, because the helper catches its own
		// failures and returns normally.
		this.client.getShoppingAct().finishScreen();
	}
}
