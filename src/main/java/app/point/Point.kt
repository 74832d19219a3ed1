package app.point

import app.pair.IntPair

/**
 * @param N numeric type
 * open for generics
 */
open class Point<N : Number>
(tX: N, tY: N) : IntPair<N>(tX, tY) {

    // setters
    fun setX(tX: N) {
        // Writes into the inherited pair, so the same object changes for everyone holding a
        // reference to it.
        x = tX
    }

    fun setY(tY: N) {
        y = tY
    }

    private companion object {
        private const val serialVersionUID: Long = -7126999799445068536
    }
}
