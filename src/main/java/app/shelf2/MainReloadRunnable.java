package app.shelf2;

import com.galmebex.dp.books.android.main.MainAct2c;

/**
 * Calls onReload of the main activity without an argument.
 */
public final class MainReloadRunnable implements Runnable {

    public final MainAct2c activity;

    public MainReloadRunnable(MainAct2c activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Passes null as the argument to onReload.
        activity.refresh(false, null, null);
    }
}
