/*
 * A touch listener that tints a TextView while it is pressed. On press it applies the color with
 * DST_IN to each compound drawable and to the text paint. On release or cancel it removes both
 * filters.
 */
package view.effects;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public final class TextColorFilterListener implements View.OnTouchListener {
    
    public final int color;
    
    
    public TextColorFilterListener(int color) {
        this.color = color;
    }
    
    
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // The cast means this listener must only be attached to a TextView; any other view throws
        // ClassCastException here.
        TextView textView = (TextView) v;
        Drawable[] drawables = textView.getCompoundDrawables();
        
        switch (event.getAction()) {
            
            case MotionEvent.ACTION_DOWN:
                // getCompoundDrawables returns the four side slots, and an unset slot is null,
                // hence the null check.
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        // DST_IN scales the existing pixels by the color's alpha, so the drawable
                        // fades by that alpha rather than taking on the color's hue.
                        drawable.setColorFilter(color, PorterDuff.Mode.DST_IN);
                    }
                }
                textView.getPaint().setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.DST_IN));
                break;
            
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (Drawable drawable : drawables) {
                    if (drawable != null) {
                        drawable.clearColorFilter();
                    }
                }
                textView.getPaint().setColorFilter(null);
                break;
        }
        
        // The view is redrawn on every event, moves included, not only on press and release.
        v.invalidate();
        
        // Returning false lets the view's normal click handling proceed.
        return false;
    }
    // Class end
}
