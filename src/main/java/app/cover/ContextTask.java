package app.cover;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

import core.App2;
import task.WeakContextTask;

public class ContextTask<C extends Context> extends WeakContextTask<C> {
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
