/*
 * Numeric two-coordinate point whose x and y read and write the inherited Pair slots.
 */
package app.point

import tuple.Pair

/**
 * @param N numeric type
 * open for generics
 */
open class Point<N : Number>
(tX: N, tY: N) : Pair<N>(tX, tY) {

    // setters
    var x: N
        get() = first
        set(tX) {
            // Writes through, so x and Pair.first always match.
            first = tX
        }

    var y: N
        get() = second
        set(tY) {
            second = tY
        }

    private companion object {
        private const val serialVersionUID: Long = -7126999799445068536
    }
}
