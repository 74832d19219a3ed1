/*
 * Runnable that, when run, calls refresh(false, null, null) on the given main activity.
 */
package app.store.home;

import com.galmebex.dp.books.android.main.MainAct2c;

public final class ReloadRunnable implements Runnable {
    public final MainAct2c act;

    public ReloadRunnable(MainAct2c act) {
        this.act = act;
    }


    @Override
    public final void run() {
        act.refresh(false, null, null);
    }
}
