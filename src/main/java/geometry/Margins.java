/*
 * Holds four floats in two pairs and exposes them both as margins (left, right, top, bottom) and
 * as a rectangle (x, y, width, height) over the same storage. Setting X therefore changes left,
 * and setting width changes bottom.
 */
package geometry;

import androidx.annotation.NonNull;

import pairs.FloatPair;
import app.point.FloatPoint;
import app.text.TextBuilder;

/** Margins: left/right are kept in horizontal, top/bottom in vertical. */
public class Margins
{
    @NonNull
    public final FloatPoint horizontal = new FloatPoint();
    @NonNull
    public final FloatPair vertical = new FloatPair();

    public Margins()
    {
    }

    /** Deep copy. */
    public Margins(@NonNull final Margins margins)
    {
        // Copies the four values through the setters, so the new object keeps its own two pair
        // instances and shares none with the source.
        this.copyFrom(margins);
    }

    public final void copyFrom(@NonNull final Margins margins)
    {
        this.setLeft(margins.getLeft());
        this.setRight(margins.getRight());
        this.setBottom(margins.getBottom());
        this.setTop(margins.getTop());
    }

    /**
     * Top goes into vertical.second and bottom into vertical.first, so getTop returns the fourth
     * argument. Read as (x, y, width, height), getWidth returns the third argument and getHeight
     * the fourth, which matches the rectangle accessors below.
     */
    public Margins(final float left, final float right, final float top, final float bottom)
    {
        this.setLeft(left);
        this.setRight(right);
        this.setBottom(top);
        this.setTop(bottom);
    }

    public final float getLeft()
    {
        return (Float) this.horizontal.first;
    }

    public final void setLeft(final float left)
    {
        this.horizontal.setFirst(left);
    }

    public final float getRight()
    {
        return (Float) this.horizontal.second;
    }

    public final void setRight(final float right)
    {
        this.horizontal.setSecond(right);
    }

    public final float getTop()
    {
        return (Float) this.vertical.first;
    }

    public final void setTop(final float top)
    {
        this.vertical.setFirst(top);
    }

    public final float getBottom()
    {
        return (Float) this.vertical.second;
    }

    public final void setBottom(final float bottom)
    {
        this.vertical.setSecond(bottom);
    }

    // The reader's page containers use a Margins as a rectangle: the four-value constructor's
    // x and y go to horizontal (the position), its width and height to vertical (the size).

    @NonNull
    public final FloatPoint getPosition() { return this.horizontal; }

    @NonNull
    public final FloatPair getSize() { return this.vertical; }

    public final float getX() { return this.getLeft(); }

    public final void setX(final float x) { this.setLeft(x); }

    /**
     * Y is stored in horizontal.second, the slot getRight reads, so getPosition holds both x and
     * y.
     */
    public final float getY() { return this.getRight(); }

    public final void setY(final float y) { this.setRight(y); }

    /**
     * Width lives in vertical.second (the bottom slot) and height in vertical.first (the top
     * slot).
     */
    public final float getWidth() { return this.getBottom(); }

    public final void setWidth(final float width) { this.setBottom(width); }

    public final float getHeight() { return this.getTop(); }

    public final void setHeight(final float height) { this.setTop(height); }

    @NonNull
    @Override
    public String toString()
    {
        return TextBuilder.arrayToString(this.horizontal, this.vertical);
    }
}
