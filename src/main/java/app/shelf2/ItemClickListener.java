/*
 * Click listener bound to one item view and its book; on click it passes the stored view, not the
 * clicked one, together with the book to the adapter's onItemClick.
 */
package app.shelf2;

import android.view.View;

import app.model2.BookBase;

/**
 * Passes a click on a book item to its adapter.
 */
public final class ItemClickListener implements View.OnClickListener {

    public final ShelfFragment.HorBookListAdapter owner;
    public final View itemView;
    public final BookBase item;

    /**
     * Constructor
     */
    public ItemClickListener(ShelfFragment.HorBookListAdapter owner,
                             View itemView,
                             BookBase item) {
        this.owner = owner;
        this.itemView = itemView;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        this.owner.onItemClick(itemView, item);
    }
}
