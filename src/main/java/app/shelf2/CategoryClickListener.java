/*
 * Click listener that casts the adapter's controller to MainAct2c and refreshes it with this
 * category name; a controller of any other type throws ClassCastException on click.
 */
package app.shelf2;

import android.view.View;

import com.galmebex.dp.books.android.main.MainAct2c;

/**
 * Opens the given category in the main activity.
 */
public final class CategoryClickListener implements View.OnClickListener {

    public final ShelfFragment.HorBookListAdapter owner;
    public final String categoryName;

    public CategoryClickListener(ShelfFragment.HorBookListAdapter owner, String categoryName) {
        this.owner = owner;
        this.categoryName = categoryName;
    }

    @Override
    public final void onClick(View v) {
        ((MainAct2c) this.owner.controller).refresh(false, this.categoryName, null);
    }
}
