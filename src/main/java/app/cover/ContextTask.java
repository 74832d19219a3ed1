/*
 * Lets callers start the inherited download task with a single URI and an optional executor. A
 * null executor falls back to App2.defaultExecutor; in both cases the URI becomes the one-element
 * parameter array the task runs with.
 */
package app.cover;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

import appbase.App2;
import net.rallalin.DownloadTask;

public class ContextTask<C extends Context> extends DownloadTask<C> {
    public ContextTask(@Nullable C context) {
        super(context);
    }

    public final void executeOn(@Nullable Executor executor, @NonNull String uri) {
        if (executor == null) {
            this.executeOnExecutor(App2.defaultExecutor, new String[]{uri});
        } else {
            this.executeOnExecutor(executor, new String[]{uri});
        }
    }
}
