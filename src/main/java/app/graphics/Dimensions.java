/*
 * Immutable width and height; toString gives "120x80" for width 120 and height 80.
 */
package app.graphics;

public final class Dimensions {
    public final int width, height;

    public Dimensions(final int width, final int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final String toString() {
        return String.format("%sx%s", this.width, this.height);
    }
}
