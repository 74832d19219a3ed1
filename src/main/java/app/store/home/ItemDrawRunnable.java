/*
 * Holds a HomeFragment and HomeData so that HomeDataCallback.applyHomeData can be run later
 * through a Runnable.
 */
package app.store.home;

import app.catalog.json.HomeData;

public final class ItemDrawRunnable implements Runnable {
    public final HomeFragment adapter;
    public final HomeData data;

    public ItemDrawRunnable(final HomeFragment adp, final HomeData data) {
        this.adapter = adp;
        this.data = data;
    }

    @Override
    public final void run() {
        HomeFragment.HomeDataCallback.applyHomeData(adapter,data);
    }

}
