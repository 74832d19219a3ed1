/*
 * ApiTask that, when timingEnabled is set before execution, logs a start stamp in doInBackground
 * and the elapsed milliseconds in onPostExecute3. The timer is created on the worker thread and
 * read later by onPostExecute3, so timing only works if doInBackground has run first.
 * onPostExecute3 is a plain method that must be called with the response, and it always forwards
 * to ApiTask.onPostExecute.
 */
package network;

import android.os.SystemClock;

import androidx.annotation.Nullable;

import app.util3.Logger;

import net.rallalin.ApiTask;
import net.rallalin.ApiResponse;

import app.book.ui.ExecutionTimer;

import app.ui.BaseActivity;

/**
 * 若 timingEnabled 為 true, 記錄並印出單一 Task 從 doInBackground() 到 {@link #onPostExecute3(ApiResponse)} 的執行時間.
 */
public class TimedFetchTask<A extends BaseActivity> extends ApiTask<A> {

    public boolean timingEnabled;
    @Nullable
    public ExecutionTimer timer;

    public TimedFetchTask(@Nullable final A activity) {
        super(activity);
    }

    @Override
    public final ApiResponse doInBackground(ApiTask.ApiRequest... rq) {
        if (timingEnabled) {
            // A new timer is created per run, replacing any earlier one. The tag uses the runtime
            // class's simple name, so subclasses log under their own name.
            final ExecutionTimer timer = new ExecutionTimer(getClass().getSimpleName());
            this.timer = timer;
            Logger.info("================================================");
            final String tag = timer.tag;
            Logger.info(tag + "start(): methodName = doInBackground");
            // elapsedRealtime is monotonic since boot, so changes to the wall clock do not skew
            // the measurement.
            timer.startTimeMillis = SystemClock.elapsedRealtime();
            Logger.info(tag + "start(): mStartTimeMillis = " + timer.startTimeMillis);
            Logger.info("================================================");
        }

        return super.doInBackground(rq);
    }

    /**
     * 印出執行時間後, 交由父類的 onPostExecute() 處理.
     * @param rs http response
     */
    public void onPostExecute3(final ApiResponse rs) {
        if (timingEnabled) {
            final ExecutionTimer timer = this.timer;
            if (timer != null) {
                final Long startTimeMillis = timer.startTimeMillis;
                final String tag = timer.tag;
                // doInBackground always sets a start time, so this branch is hit only if the timer
                // was set some other way.
                if (startTimeMillis == null) {
                    Logger.error(tag + "end(): mStartTimeMillis == null");
                } else {
                    Logger.info("================================================");
                    Logger.info(tag + "end(): methodName = onPostExecute()");
                    final long curMillis = SystemClock.elapsedRealtime();
                    Logger.info(tag + "end(): mStartTimeMillis = " + timer.startTimeMillis);
                    // Example: start 10000 and now 10350 prints 350, in milliseconds.
                    Logger.info(tag + "end(): curMillis - mStartTimeMillis = " + (curMillis - timer.startTimeMillis));
                    Logger.info("================================================");
                }
            }
        }

        super.onPostExecute(rs);
    }
}
