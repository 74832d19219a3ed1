/*
 * Reports whether the context's current configuration is landscape; any other orientation,
 * including undefined, gives false.
 */
package app.util4;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

public final class DisplayUtil {
    public static boolean isLandscape(@NonNull Context ctx) {
        Configuration config = ctx.getResources().getConfiguration();
        return (config.orientation == Configuration.ORIENTATION_LANDSCAPE);
    }
}
