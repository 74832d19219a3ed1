package reader.util;

import android.util.TypedValue;

import androidx.annotation.NonNull;

import com.galmebex.readlib.reader.epub.EpubAct;

import app.util3.Logger;

/**
 * Converts layout sizes from dp to pixels using the display metrics that Logger supplies for the
 * given reader activity.
 */
public final class DimenConverter {
    /**
     * The unit is TypedValue.COMPLEX_UNIT_DIP, so the result is dp times the display density. For
     * example, 10 dp at density 2.0 gives 20.0 px. The result is not rounded.
     */
    public static float dpToPx(@NonNull EpubAct act, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Logger.getDisplayMetrics2(act));
    }
}
