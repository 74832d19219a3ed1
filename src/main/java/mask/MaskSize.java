/*
 * Names the two Integer slots of a pair as width and height: the getters unbox first and second,
 * and the setters box new values into them.
 */
package mask;

import tuple.Pair;

/**
 * A width and a height in pixels, kept as the first and second value of the pair.
 */
public class MaskSize extends Pair<Integer> {

    public MaskSize(int width, int height) {
        super(width, height);
    }

    public final int getWidth() {
        return first;
    }

    public final void setWidth(int width) {
        first = width;
    }

    public final int getHeight() {
        return second;
    }

    public final void setHeight(int height) {
        second = height;
    }
}
