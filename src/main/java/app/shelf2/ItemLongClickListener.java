/*
 * Long-click listener holding one item view and its book; it returns the adapter's onItemLongClick
 * result, which tells Android whether the long click was consumed.
 */
package app.shelf2;

import android.view.View;

import app.model2.BookBase;

public final class ItemLongClickListener implements View.OnLongClickListener {

    public final ShelfFragment.HorBookListAdapter owner;
    public final View itemView;
    public final BookBase item;

    public ItemLongClickListener(ShelfFragment.HorBookListAdapter owner, View view, BookBase item) {
        this.owner = owner;
        this.itemView = view;
        this.item = item;
    }

    @Override
    public final boolean onLongClick(View v) {
        return this.owner.onItemLongClick(itemView, item);
    }
}
