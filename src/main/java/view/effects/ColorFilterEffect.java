/*
 * Gives an ImageView pressed-state feedback. apply installs a touch listener that overlays the
 * given color on the drawable with SRC_ATOP on press, then clears the filter on release or cancel.
 */
package view.effects;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;

public final class ColorFilterEffect {
    
    @SuppressLint("ClickableViewAccessibility")
    public static void apply(ImageView imgView, @ColorInt int color) {
        // Setting the listener replaces any touch listener the view already had.
        imgView.setOnTouchListener(
            new View.OnTouchListener() {
                @Override
                @SuppressLint("ClickableViewAccessibility")
                public boolean onTouch(View v, MotionEvent event) {
                    // The listener reads the view handed to onTouch, which is the ImageView it was
                    // installed on.
                    ImageView imgView = (ImageView) v;
                    
                    // A view with no drawable gets neither a filter nor a redraw.
                    if (imgView.getDrawable() != null) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                imgView.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                break;
                            
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                imgView.getDrawable().clearColorFilter();
                                break;
                        }
                        
                        imgView.invalidate();
                    }
                    // Returning false leaves the event unconsumed, so the view's own click and
                    // long-click handling still runs.
                    return false;
                }
            });
    }
}

// Class end
