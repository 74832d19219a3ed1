/*
 * Builds solid-colour GradientDrawable shapes and a pressed/normal StateListDrawable. Every call
 * returns a new drawable instance.
 */
package app.util3;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class DrawableFactory {

    @NonNull
    public static GradientDrawable createOvalDrawable(@ColorInt int solidColor) {
        GradientDrawable ret = new GradientDrawable();
        ret.setShape(GradientDrawable.OVAL);
        ret.setColor(solidColor);
        return ret;
    }

    @NonNull
    public static GradientDrawable createRoundedRectDrawable(@ColorInt int solidColor,
                                                             float radius) {
        GradientDrawable ret = new GradientDrawable();
        ret.setShape(GradientDrawable.RECTANGLE);
        ret.setColor(solidColor);
        // The radius is in pixels and applies to all four corners.
        ret.setCornerRadius(radius);
        return ret;
    }

    /**
     * The radius in whole pixels, as views read it from dimension attributes.
     */
    @NonNull
    public static GradientDrawable createRoundedRectDrawable(@ColorInt int solidColor, int radius) {
        // The int converts to float exactly for any radius up to 16,777,216.
        return createRoundedRectDrawable(solidColor, (float) radius);
    }

    @NonNull
    public static GradientDrawable createRoundedRectDrawableWithRadii(@ColorInt int solidColor,
                                                                      @Nullable float[] radii) {
        GradientDrawable ret = new GradientDrawable();
        ret.setShape(GradientDrawable.RECTANGLE);
        ret.setColor(solidColor);
        // radii holds eight values, an x and a y radius for each corner, going clockwise from
        // top-left.
        ret.setCornerRadii(radii);
        return ret;
    }

    @NonNull
    public static StateListDrawable createStateListDrawable(@NonNull GradientDrawable normalStateDrawable,
                                                            @NonNull GradientDrawable pressedStateDrawable) {
        StateListDrawable ret = new StateListDrawable();
        // Order matters here. StateListDrawable uses the first state set that matches, and the
        // empty set matches every state, so the pressed entry must be added first.
        ret.addState(new int[]{android.R.attr.state_pressed}, pressedStateDrawable);
        ret.addState(new int[]{}, normalStateDrawable); // Default State

        return ret;
    }
}
