/*
 * Stores a size in the two slots of a Pair and reads or writes them through width and height, so
 * the pair and the size are the same data. The class carries its own serialVersionUID.
 */
package app.size

import tuple.Pair

/**
 * A width and a height of one numeric type, kept as the first and second value of the pair;
 * the generic form of [mask.MaskSize], base of [app.geometry.Rect].
 */
open class MaskSizeSetter<N : Number>(tWidth: N, tHeight: N) : Pair<N>(tWidth, tHeight) {

    val width: N
        get() = first

    val height: N
        get() = second

    fun setWidth(tWidth: N) {
        first = tWidth
    }

    fun setHeight(tHeight: N) {
        second = tHeight
    }

    private companion object {
        private const val serialVersionUID: Long = 1L
    }
}
