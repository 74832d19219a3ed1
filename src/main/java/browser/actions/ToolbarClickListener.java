/*
 * Forwards every click on the view it is attached to into the activity's handleAction with the
 * value 0, leaving the activity to decide what that action does.
 */
package browser.actions;

import android.view.View;

import com.galmebex.lib.hybridad.inappbrowser.InAppBrowserActivity;

public final class ToolbarClickListener implements View.OnClickListener {
    
    public final InAppBrowserActivity activity;
    
    
    public ToolbarClickListener(InAppBrowserActivity activity) {
        this.activity = activity;
    }
    
    
    @Override
    public void onClick(View v) {
        activity.handleAction(0);
    }
    
    
    // Class end
}
