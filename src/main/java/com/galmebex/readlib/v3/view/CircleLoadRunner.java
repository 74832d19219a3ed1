/*
 * Lets a Runnable start ProgressCircle.LoadTask for one circle and id on AsyncTask's shared thread
 * pool, so loads run in parallel instead of serially.
 */
package com.galmebex.readlib.v3.view;

import android.os.AsyncTask;

public final class CircleLoadRunner implements Runnable {
    public final ProgressCircle circle;
    public final int id;

    public CircleLoadRunner(final ProgressCircle circle, final int id) {
        this.circle = circle;
        this.id = id;
    }

    @Override
    public final void run() {
        new ProgressCircle.LoadTask(circle, id).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
