/*
 * Click handler that closes a shelf book menu by calling hide on the menu it was given; the
 * clicked view is ignored.
 */
package app.shelf.ui;

import android.view.View;

import app.shelf2.ShelfBookMenuController;

public final class MenuCancelListener implements View.OnClickListener {
	public final ShelfBookMenu menu;

	public MenuCancelListener(final ShelfBookMenuController menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(final View view) {
		this.menu.hide();
	}
}
