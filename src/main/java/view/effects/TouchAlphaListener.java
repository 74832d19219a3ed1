/*
 * A touch listener that dims an ImageView's drawable to alpha 125 of 255 on press and restores
 * full opacity (255) on release or cancel, redrawing after each event.
 */
package view.effects;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class TouchAlphaListener implements View.OnTouchListener {
    
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public final boolean onTouch(View v, MotionEvent event) {
        // The listener must only be attached to an ImageView, or this cast throws.
        ImageView imgView = (ImageView) v;
        
        // A view with no drawable is left alone, with no alpha change and no redraw.
        if (imgView.getDrawable() != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    imgView.getDrawable().setAlpha(125);
                    break;
                
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    imgView.getDrawable().setAlpha(255);
                    break;
            }
            
            imgView.invalidate();
        }
        // Returning false leaves the event for the view's own click handling.
        return false;
    }
}
