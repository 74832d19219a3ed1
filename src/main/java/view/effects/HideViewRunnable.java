/*
 * A Runnable that sets a view to GONE and then runs an optional follow-up action.
 * ViewEffects.fadeOutWithEnd passes it to the animation loader as the end callback.
 */
package view.effects;

import android.view.View;

public final class HideViewRunnable implements Runnable {
    
    public final View view;
    public final int visibility;
    public final Runnable endAction;
    
    
    public HideViewRunnable(View view, Runnable endAction) {
        this.view = view;
        this.visibility = View.GONE;
        this.endAction = endAction;
    }
    
    
    @Override
    public void run() {
        view.setVisibility(visibility);
        // With a null endAction, the runnable only hides the view.
        if (endAction != null) {
            endAction.run();
        }
    }
    // Class end
}
