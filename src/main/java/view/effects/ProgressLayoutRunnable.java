/*
 * A Runnable wrapping a single requestLayout call on a ProgressView, so that the request can be
 * handed to anything that accepts a Runnable.
 */
package view.effects;

import com.lormelin.ericlib.view.ProgressView;

public final class ProgressLayoutRunnable implements Runnable {
    
    public final ProgressView progressView;
    
    
    public ProgressLayoutRunnable(ProgressView progressView) {
        this.progressView = progressView;
    }
    
    
    @Override
    public void run() {
        progressView.requestLayout();
    }
    // Class end
}
