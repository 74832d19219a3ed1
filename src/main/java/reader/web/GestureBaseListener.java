/*
 * Accepts every down event, flags scrolls, and sorts a fling's start and end points into forward,
 * backward or no page turn.
 */
package reader.web;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Base of the reader's gesture listeners: tells a horizontal page-turn fling from other gestures.
 */
public class GestureBaseListener extends GestureDetector.SimpleOnGestureListener {

    /** A fling must move at least this far sideways (px) to turn a page. */
    public static final float MIN_DISTANCE = 60.0f;

    /** Set while a scroll gesture runs; the owner clears it when the finger is lifted. */
    public boolean isScrolling;

    @Override
    public boolean onDown(@NonNull MotionEvent e) {
        // Returning true lets the detector report the down as handled, which a view needs in order
        // to keep receiving the rest of the gesture.
        return true;
    }

    @Override
    public boolean onScroll(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
        isScrolling = true;
        // Returns false so the scroll stays unconsumed; only the flag is set.
        return false;
    }

    /**
     * 0 = forward (a fling to the left), 1 = backward (a fling to the right), -1 = no page turn
     * (too short, or more vertical than horizontal).
     */
    public static int getDirection(@Nullable MotionEvent e1, @NonNull MotionEvent e2, float velX, float velY) {
        if (e1 == null) return -1;
        final float dx = e2.getX() - e1.getX();
        final float dy = e2.getY() - e1.getY();
        // Example: dx -80, dy 20, velX -1500 and velY 300 pass all three checks and give 0; dx 50
        // fails the distance check and gives -1.
        if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy) || Math.abs(velX) < Math.abs(velY)) {
            return -1;
        }
        return dx < 0 ? 0 : 1;
    }
}
