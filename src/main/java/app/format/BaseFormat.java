/*
 * Holds a current position (starting at 1) and a total (starting at DEFAULT_SIZE) and renders them
 * through TextBuilder.arrayToString. The static block reads App2.TAG before assigning, so App2
 * initializes first.
 */
package app.format;

import androidx.annotation.NonNull;

import app.text.TextBuilder;
import appbase.App2;

public abstract class BaseFormat {
    public final static int DEFAULT_SIZE;

    public int current = 1;
    public int total = DEFAULT_SIZE;

    static {
        // Touches App2 before the size is set.
        String tag = App2.TAG;
        DEFAULT_SIZE = 36;
    }

    @Override
    @NonNull
    public String toString() {
        return TextBuilder.arrayToString(this.current, this.total);
    }
}
