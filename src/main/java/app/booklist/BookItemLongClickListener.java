/*
 * Long-click handler for one book in a shelf row, passing the captured view and book to the
 * adapter's onItemLongClick; its result, false by default, tells Android whether the long click
 * was consumed.
 */
package app.booklist;

import android.view.View;

import app.model2.BookBase;

/**
 * 段落內某本書被長按時呼叫。
 */
public final class BookItemLongClickListener implements View.OnLongClickListener {
    public final BookShelfHolder.BookListAdapter adapter;
    public final View itemView;
    public final BookBase baseBook;

    public BookItemLongClickListener(BookShelfHolder.BookListAdapter adapter, View itemView, BookBase baseBook) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.baseBook = baseBook;
    }

    @Override
    public boolean onLongClick(View v) {
        return adapter.onItemLongClick(this.itemView, this.baseBook);
    }
}
