/*
 * Animates a view's height from its current size to a target over 60 steps spaced 10 ms apart. The
 * constructor records the start size and schedules a TickTask on its own Timer. Each tick posts
 * UPDATE_WHAT to the UpdateHandler, which advances step and writes an interpolated size into the
 * view's layout params through ViewEffects. At the last step the exact target is written and the
 * Timer is cancelled. The handler reaches the animator only through a weak reference and drops
 * messages once the animator is gone.
 */
package view.effects;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public final class TimedResizeAnimator {
    
    public final View view;
    public final AnimationTimer timer;
    public final UpdateHandler handler;
    public int step;
    
    public final int durationSteps;
    public final int startHeight;
    public final int targetHeight;
    public final int startWidth;
    public final int targetWidth;
    
    
    public TimedResizeAnimator(View view, int height) {
        // step starts at 0, so the first tick makes it 1, and the first written size is already
        // one step away from the start.
        this.step = AnimationTimer.INITIAL_STEP;
        this.view = view;
        this.startWidth = view.getWidth();
        this.startHeight = view.getHeight();
        // A target of -1 falls below NOTHING_CHANGED, so the width is left untouched and only the
        // height animates.
        this.targetWidth = -1;
        this.targetHeight = height;
        
        final int durationSteps = 60;
        final long durationTime = 600L;
        // 600 / 60 gives 10 ms, used both as the delay before the first tick and as the period
        // between ticks.
        final long delay = durationTime / durationSteps;
        
        this.durationSteps = durationSteps;
        this.timer = new AnimationTimer();
        this.handler = new UpdateHandler(this);
        
        timer.cancelTask();
        
        TickTask task = new TickTask(timer);
        timer.task = task;
        timer.schedule(task, delay, delay);
    }
    // Constructor end
    
    public final static class UpdateHandler extends Handler {
        
        public static final int UPDATE_WHAT;
        
        /**
         * A target of NOTHING_CHANGED (0) or above is applied; a negative target means that
         * dimension is skipped.
         */
        private static final int NOTHING_CHANGED;
        
        public final WeakReference<TimedResizeAnimator> ownerRef;
        
        static {
            UPDATE_WHAT = 0;
            
            NOTHING_CHANGED = 0;
        }
        
        
        public UpdateHandler(TimedResizeAnimator owner) {
            this.ownerRef = new WeakReference<>(owner);
        }
        
        
        @Override
        public void handleMessage(Message msg) {
            // If the animator has already been collected, the message is ignored.
            TimedResizeAnimator anim = ownerRef.get();
            if (anim == null) {
                return;
            }
            
            if (msg.what == UPDATE_WHAT) {
                anim.step += 1;
                int step = anim.step;
                int targetHeight = anim.targetHeight;
                int targetWidth = anim.targetWidth;
                View view = anim.view;
                int durationSteps = anim.durationSteps;
                
                // The final step writes the exact target rather than an interpolated value, so
                // integer rounding cannot leave the view short of its target.
                if (step == durationSteps) {
                    final AnimationTimer timer = anim.timer;
                    // cancel this task
                    
                    if (targetHeight >= NOTHING_CHANGED && targetWidth >= NOTHING_CHANGED) {
                        new ViewEffects(view).setSize(targetWidth, targetHeight);
                        timer.cancelTask();
                    } else if (targetWidth >= NOTHING_CHANGED) {
                        new ViewEffects(view).setWidth(targetWidth);
                        timer.cancelTask();
                    } else if (targetHeight >= NOTHING_CHANGED) {
                        new ViewEffects(view).setHeight(targetHeight);
                        timer.cancelTask();
                    }
                    // Cancelling the Timer ends its thread and stops further ticks. A message
                    // already queued arrives with step above durationSteps, matches neither
                    // branch, and leaves the final size in place.
                    timer.cancel();
                    
                } else if (step < durationSteps) {
                    int startH = anim.startHeight;
                    int startW = anim.startWidth;
                    // The branch is chosen by which targets are non-negative. With the
                    // constructor's width of -1, only the height branch runs.
                    if (targetHeight >= NOTHING_CHANGED && targetWidth >= NOTHING_CHANGED) {
                        int w = interpolate(anim, startW, targetWidth);
                        int h = interpolate(anim, startH, targetHeight);
                        new ViewEffects(view).setSize(w, h);
                    } else if (targetWidth >= NOTHING_CHANGED) {
                        int w = interpolate(anim, startW, targetWidth);
                        new ViewEffects(view).setWidth(w);
                    } else if (targetHeight >= NOTHING_CHANGED) {
                        int h = interpolate(anim, startH, targetHeight);
                        new ViewEffects(view).setHeight(h);
                    }
                    
                }
                
            }
        }
        
        public static int interpolate(TimedResizeAnimator a, int initial, int next) {
            // The multiplication happens before the integer division. For example, growing from
            // 200 to 500 at step 20 of 60 gives 200 + 300*20/60 = 300, and shrinking from 500 to
            // 200 at the same step gives 500 - 300*20/60 = 400.
            int out = initial + (next - initial) * a.step / a.durationSteps;
            
            // Never overshoot the target, whether growing or shrinking
            if (next >= initial ? out <= next : out >= next) {
                return out;
            } else {
                return next;
            }
        }
        
    }
    // Handler End
    
    public final class AnimationTimer extends Timer {
        
        public static final int INITIAL_STEP = 0;
        
        /**
         * This link back to the animator is how TickTask reaches the handler.
         */
        public final TimedResizeAnimator owner;
        /**
         * Only one task is tracked; cancelTask clears it, and the Timer thread itself is cancelled
         * when the animation reaches its final step.
         */
        public TickTask task;
        
        
        public AnimationTimer() {
            this.owner = TimedResizeAnimator.this;
            
        }
        
        
        /**
         * Cancels and forgets the tracked task, and does nothing when there is none. This stops
         * only the task; the Timer thread itself ends through cancel().
         */
        public void cancelTask() {
            if (task != null) {
                task.cancel();
                task = null;
            }
        }
    }
    // Timer end
    
    // Class end
}
