/*
 * Click handler for a book-list row that forwards the item's bound book to the owning controller's
 * onClickBook.
 */
package app.booklist;

import android.view.View;

import app.util3.Logger;
import app.model2.BookBase;

/**
 * View.OnClickListener for the item view of BookListItem.
 */
public final class BookCardClickListener implements View.OnClickListener {
    public final BookListController.BookAdapter adapter;
    public final BookListController.BookItem item;

    public BookCardClickListener(BookListController.BookAdapter adapter, BookListController.BookItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        BookBase binding = item.binding;
        // A body item built from a null book has no binding, so the click is only logged as an
        // error.
        if (binding != null) {
            adapter.outer().onClickBook(binding);
        } else {
            Logger.error("itemView.onClick(): item.getBaseBook() == null");
        }
    }
}
