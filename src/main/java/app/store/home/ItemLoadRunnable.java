/*
 * Holds a HomeFragment and BookCateJson so that BookCateCallback.applyBookCates can be run later
 * through a Runnable.
 */
package app.store.home;

import app.category.BookCateJson;

public final class ItemLoadRunnable implements Runnable {
    public final HomeFragment adapter;
    public final BookCateJson item;

    public ItemLoadRunnable(final HomeFragment adp, final BookCateJson item) {
        this.adapter = adp;
        this.item = item;
    }

    @Override
    public final void run() {
        HomeFragment.BookCateCallback.applyBookCates(adapter,item);
    }
}
