/*
 * Cancels its toast when run and logs any exception; showToast posts it to end a toast early.
 */
package app.util3;

import android.widget.Toast;

public final class ToastCancelTask implements Runnable {
    public final Toast toast;

    public ToastCancelTask(Toast toast) {
        this.toast = toast;
    }

    @Override
    public final void run() {
        try {
            toast.cancel();
        } catch (Exception e) {
            Logger.error("prvShowToastAndCancel(): e = " + e);
        }
    }
}
