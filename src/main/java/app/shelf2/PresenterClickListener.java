/*
 * Download-again menu handler: it calls onDownloadAgain with the menu's stored book, anchor and
 * tag only when book and anchor are both set, then always hides the menu, which clears them.
 */
package app.shelf2;

import android.view.View;

import app.shelf.ShelfBookItem;

/**
 * Handles the download again menu item.
 */
public final class PresenterClickListener implements View.OnClickListener {

    public final ShelfBookMenuController presenter;

    public PresenterClickListener(ShelfBookMenuController presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onClick(View v) {
        ShelfBookMenuController presenter = this.presenter;
        ShelfBookItem book = presenter.book;

        if (book != null && presenter.anchorView != null)
            presenter.onDownloadAgain(book, presenter.anchorView, presenter.tag);

        presenter.hide();
    }
}
