/*
 * Delivers a DownloadedInfoList and its loaded_ value to a ShelfCategoryCallback, reading loaded_
 * when run() executes rather than when the runnable is built.
 */
package com.galmebex.dp.books.android.shelf;

public final class ShelfRefreshRunnable implements Runnable {

    public final ShelfCategoryLoader.ShelfCategoryCallback callback;
    public final DownloadedInfoList owner;

    public ShelfRefreshRunnable(
            DownloadedInfoList owner, ShelfCategoryLoader.ShelfCategoryCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.onResult(owner, owner.loaded_);
    }
}
