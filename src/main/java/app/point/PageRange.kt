/*
 * Integer Point subtype that adds no members beyond a serial id.
 */
package app.point

open class PageRange(tX: Int, tY: Int) : Point<Int>(tX, tY) {

    private companion object {
        private const val serialVersionUID: Long = -3703388063893120753
    }
}
