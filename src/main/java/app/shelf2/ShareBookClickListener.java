/*
 * Share menu handler: it starts sharing the menu's book through DirectoryUtil.shareBook with its
 * sort, name, author and items id. It then logs a share analytics event whose item_name is a URL
 * built from the default library info, and hides the menu.
 */
package app.shelf2;

import android.os.Bundle;
import android.view.View;

import common.UrlBuilder;
import app.book.BookInfo;
import app.book.ui.DirectoryUtil;
import app.lib.LibraryInfo;
import app.shelf.ShelfBookItem;
import app.ui.AnalyticsActivity;

/**
 * Handles the share menu item.
 */
public final class ShareBookClickListener implements View.OnClickListener {

    public final ShelfBookMenuController controller;

    public ShareBookClickListener(ShelfBookMenuController presenter) {
        this.controller = presenter;
    }

    @Override
    public final void onClick(View v) {
        ShelfBookMenuController presenter = this.controller;
        ShelfBookItem book = presenter.book;

        if (book != null) {
            // Casts unchecked: a book whose getBook is not a BookFile throws ClassCastException
            // here.
            String isbn = String.valueOf(((BookInfo.BookFile) book.getBook()).itemsId);
            BookInfo info = book.book;
            String sort = info.sort;
            String name = info.name;
            String auth = info.getAuth();
            AnalyticsActivity owner = presenter.owner;
            DirectoryUtil.shareBook(owner, sort, name, auth, isbn);
            LibraryInfo ld = LibraryInfo.createDefault();
            // The logged URL comes from the book's sort and name, not from the id passed to
            // shareBook.
            String url = UrlBuilder.buildUrl(ld, presenter.book.book.sort, presenter.book.book.name);
            Bundle bundle = new Bundle();
            // The origin value is a fixed literal sent unchanged with every shared book.
            bundle.putString("origin", "書櫃");
            bundle.putString("item_name", url);
            AnalyticsActivity.logEvent(owner.app, "share", bundle);
        }

        presenter.hide();
    }
}
