/*
 * Dialog button handler that opens the store listing for the payment app named in the link. Unlike
 * the other store handler, it leaves the shopping screen open.
 */
package com.galmebex.dp.books.android.bookdtl;

import android.content.DialogInterface;

public final class LineStoreListener implements DialogInterface.OnClickListener {
	public final ShoppingAct.ShoppingWebViewClient client;

	public LineStoreListener(ShoppingAct.ShoppingWebViewClient client) {
		this.client = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ShoppingAct.ShoppingWebViewClient.prvStartGooglePlayStore(this.client, "market://details?id=jp.naver.line.android");
	}
}
