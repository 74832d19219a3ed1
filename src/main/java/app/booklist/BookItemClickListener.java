/*
 * Click handler bound to one book in a shelf row; it captures the row view and book when created
 * and hands both to the adapter's onItemClick on each click.
 */
package app.booklist;

import android.view.View;

import app.model2.BookBase;

/**
 * 段落內某本書被點選時呼叫。
 */
public final class BookItemClickListener implements View.OnClickListener {
    public final BookShelfHolder.BookListAdapter adapter;
    public final View itemView;
    public final BookBase baseBook;

    public BookItemClickListener(BookShelfHolder.BookListAdapter adapter, View itemView, BookBase baseBook) {
        this.adapter = adapter;
        this.itemView = itemView;
        this.baseBook = baseBook;
    }


    @Override
    public void onClick(View v) {
        adapter.onItemClick(this.itemView, this.baseBook);
    }
}
