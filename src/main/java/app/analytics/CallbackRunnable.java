/*
 * Runnable that casts its stored Graph request callback to the progress-callback type and invokes
 * b() on it; any other callback type throws ClassCastException.
 */
package app.analytics;

import com.facebook.GraphRequest;

public final class CallbackRunnable implements Runnable {
    public final GraphRequest.Callback callback;

    public CallbackRunnable(final GraphRequest.Callback callback,
                            final long graphVersion, final long uploadTime) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ((GraphRequest.OnProgressCallback) callback).b();
    }
}
