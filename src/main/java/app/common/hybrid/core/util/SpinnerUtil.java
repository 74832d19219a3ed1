/*
 * Closes a spinner's drop-down by invoking the spinner's own detach handler through reflection.
 * Any failure, including a null spinner or a blocked method, is only logged, so callers never see
 * an exception.
 */
package app.common.hybrid.core.util;

import android.util.Log;
import android.widget.Spinner;

import java.lang.reflect.Method;

/**
 * Spinner helpers for the in-app browser.
 */
public final class SpinnerUtil {

    /**
     * Close the spinner's open drop-down list.
     *
     * @param spinner the spinner.
     */
    public static void dismiss(Spinner spinner) {
        try {
            // Spinner has no public call that closes its popup; onDetachedFromWindow dismisses it.
            Method method = Spinner.class.getDeclaredMethod("onDetachedFromWindow");
            method.setAccessible(true);
            method.invoke(spinner);
        } catch (Exception e) {
            Log.e("Trace-E", "SpinnerUtil.dismiss(): e = " + e);
        }
    }
}
