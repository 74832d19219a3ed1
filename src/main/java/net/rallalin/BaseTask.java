/*
 * Base for AsyncTasks that may show a ProgressDialog while they run, bound to a weakly held
 * context. The dialog is created in onPreExecute and dismissed both on normal completion and on
 * cancellation. Subclasses get a configure hook for HTTP connections and shared url and retryDelay
 * fields that their background work reads and writes.
 */
package net.rallalin;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

public abstract class BaseTask<C extends Context, Params,  Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * A weak reference, so a running task does not keep its Activity or other context from being
     * collected.
     */
    @NonNull
    public final WeakReference<C> contextRef;
    public final boolean showProgress;
    @Nullable
    public final String message;

    /**
     * Milliseconds that ApiTask sleeps on its background thread after a successful request; 0 or
     * less means no wait.
     */
    public long retryDelay = 0;

    @Nullable
    public ProgressDialog progressDialog;

    /**
     * Placeholder until doInBackground stores the URL of the request being run.
     */
    @NonNull
    public String url = "not_set";

    public BaseTask(@Nullable C context) {
        this.contextRef = new WeakReference<>(context);
        this.showProgress = false;
        this.message = null;
    }

    /**
     * Empty by default; ApiTask calls it on each new connection before enabling output, so
     * overrides can set headers or timeouts.
     */
    public void configure(@NonNull HttpURLConnection conn) {
    }

    @Override
    @CallSuper
    public final void onPreExecute() {
        if (showProgress) {
            C c = contextRef.get();
            // The context may already have been collected by now; in that case no dialog is shown
            // and the problem is only logged.
            if (c != null) {
                progressDialog = new ProgressDialog(c);
                if (message != null) {
                    progressDialog.setMessage(message);
                }
                progressDialog.show();
            } else {
                Logger.error("onPreExecute(): mShowProg && (c == null)");
            }
        }
    }

    @Override
    @CallSuper
    public void onPostExecute(Result result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    @CallSuper
    public final void onCancelled(Result status) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
