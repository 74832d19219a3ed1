/*
 * Click handler that hides the shelf book menu it holds whenever its view is clicked, whatever
 * that view is.
 */
package app.shelf.ui;

import android.view.View;

import app.shelf2.ShelfBookMenuController;

public final class MenuDismissListener implements View.OnClickListener {
	public final ShelfBookMenu menu;

	public MenuDismissListener(final ShelfBookMenuController menu) {
		this.menu = menu;
	}

	@Override
	public final void onClick(final View view) {
		this.menu.hide();
	}
}
