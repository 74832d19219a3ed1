/*
 * Code n sits at index n - 1. A count of 0 gives an empty array, and a negative count throws when
 * the array is allocated.
 */
package enums;

import androidx.annotation.NonNull;

/**
 * The values of an enum kept as plain ints: codes 1 to count, in order.
 */
public final class EnumValues {

    /**
     * A new array each call, so a caller may change it freely; create(3) gives {1, 2, 3}.
     */
    @NonNull
    public static int[] create(int count) {
        final int[] values = new int[count];
        for (int i = 0; i < count; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
