/*
 * A timer task that runs on the Timer's background thread and posts an update message to the
 * animator's handler. Each resize step therefore runs on that handler's looper instead of the
 * timer thread.
 */
package view.effects;

import java.util.TimerTask;

public final class TickTask extends TimerTask {
    
    public final TimedResizeAnimator.AnimationTimer timer;
    
    
    public TickTask(TimedResizeAnimator.AnimationTimer timer) {
        this.timer = timer;
    }
    
    
    @Override
    public void run() {
        TimedResizeAnimator.UpdateHandler uh = timer.owner.handler;
        uh.sendEmptyMessage(TimedResizeAnimator.UpdateHandler.UPDATE_WHAT);
    }
    // Class end
}
