/*
 * Integer Rect created with zero width, height and origin point.
 */
package app.geometry

class ViewSize : Rect<Int>(0, 0, 0, 0) {

    private companion object {
        private const val serialVersionUID: Long = -2492126807045128819
    }
}
