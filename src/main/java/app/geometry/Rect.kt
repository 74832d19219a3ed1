package app.geometry

import app.point.Point
import app.size.MaskSizeSetter
import app.text.TextBuilder

/**
 * @param N the type of numeric to use for [Rect]
 * @property [point] upper left point
 *
 * @param tWidth
 * width
 * @param tHeight
 * height
 * @param tX
 * left X point
 * @param tY
 * top Y point
 */
open class Rect<N : Number>
    (tWidth: N, tHeight: N, tX: N, tY: N) : MaskSizeSetter<N>(tWidth, tHeight) {

    val point: Point<N> = Point(tX, tY)

    /**
     * note: the point is appended after the size's own text
     */
    final override fun toString(): String {
        // The parent's size text comes first, then the point, so the result reads as size followed
        // by position.
        return TextBuilder.arrayToString(super.toString(), point)
    }

    private companion object {
        private const val serialVersionUID: Long = 4941925663243418312
    }
}
