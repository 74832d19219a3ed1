/*
 * Draws a ring and an arc whose sweep is prog/max of a full turn, and setMax and setProg store the
 * values and request a redraw. LoadTask animates the arc from a background loop, using sweepTotal
 * as the max, then hands over to targetMax and targetProg. The task and the view share state
 * through the public fields, which the owner sets before executing the task.
 */
package com.galmebex.readlib.v3.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Round progress indicator, e.g. of a book download: a light ring, and the done part drawn over it
 * as an arc clockwise from the top.
 */
public class ProgressCircle extends View {

    private long max = 100;

    private long prog = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF oval = new RectF();

    /** Max and progress last animated to (DevAct), and the ones the running LoadTask ends on. */
    public long lastMax, lastProg, targetMax, targetProg;

    /** Sweep of the running LoadTask: the full circle and the part drawn so far. */
    public long sweepTotal, sweepElapsed;

    public ProgressCircle(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    /** A zero or negative max (a download of unknown size) keeps the previous max. */
    public final void setMax(long max) {
        // Because max stays positive, the division in onDraw never divides by zero.
        if (max > 0) this.max = max;
        invalidate();
    }

    /** The progress is kept between 0 and max. */
    public final void setProg(long prog) {
        // The progress is clamped against the current max, so callers set the max first, as
        // LoadTask does.
        this.prog = Math.max(0, Math.min(prog, max));
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        final float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        // Insets the oval by half the stroke so the ring fits inside the view: in a 100 px square
        // the stroke is 10 px and the oval spans 5 to 95.
        oval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        // 0xFFDDDDDD, light grey for the ring.
        paint.setColor(0xFFDDDDDD);
        canvas.drawOval(oval, paint);
        // 0xFF888888, grey for the done part.
        paint.setColor(0xFF888888);
        // The arc starts at the top, at -90 degrees, and prog 25 of max 100 sweeps 90 degrees.
        canvas.drawArc(oval, -90f, 360f * prog / max, false, paint);
    }

    /** Sweeps the done part from sweepElapsed up to the given sweep, then shows targetProg of targetMax. */
    public static final class LoadTask extends AsyncTask<Void, Long, Void> {
        public final ProgressCircle circle;
        public final int sweep;

        public LoadTask(ProgressCircle circle, int sweep) {
            this.circle = circle;
            this.sweep = sweep;
        }

        @Override
        protected Void doInBackground(Void... nothings) {
            // About half a second for a full circle, a step each 10 ms.
            for (long elapsed = circle.sweepElapsed; elapsed < sweep && !isCancelled(); elapsed = Math.min(sweep, elapsed + 30)) {
                publishProgress(elapsed);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    break;
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            // This runs on the UI thread, so the view is updated here and not in the loop.
            circle.sweepElapsed = values[0];
            circle.setMax(circle.sweepTotal);
            circle.setProg(circle.sweepElapsed);
        }

        @Override
        protected void onPostExecute(Void nothing) {
            // AsyncTask skips this when the task was cancelled, leaving the last published step on
            // screen.
            circle.sweepElapsed = sweep;
            circle.setMax(circle.targetMax);
            circle.setProg(circle.targetProg);
        }
    }
}
