/*
 * Forwards a click to the adapter's onBookClick with the book captured when onBindViewHolder
 * created this listener.
 */
package app.book.ui;

import android.view.View;

import app.model2.BookBase;

public final class ListItemClickListener implements View.OnClickListener
{
    public final BookListAdapter adapter;
    public final BookBase item;

    public ListItemClickListener(BookListAdapter adapter, BookBase item)
    {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v)
    {
        adapter.onBookClick(item);
    }
}
