/*
 * Two floats starting at zero; scale multiplies both in place, so scale(2) turns (1.5, 3) into (3,
 * 6).
 */
package pairs;

import tuple.Pair;

/**
 * Two float values, both 0 at first.
 */
public class FloatPair extends Pair<Float> {

    public FloatPair() {
        super(0f, 0f);
    }

    /** Multiplies both values by f. */
    public void scale(float f) {
        setFirst(first * f);
        setSecond(second * f);
    }
}
