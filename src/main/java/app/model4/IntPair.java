/*
 * An immutable pair of ints; nothing checks that start is not after end.
 */
package app.model4;

import app.format.BaseFormat;

public final class IntPair extends BaseFormat {

    public final int start, end;

    public IntPair(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
