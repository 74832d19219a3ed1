/*
 * Two-argument function type; invoke maps a P1 and P2 to R.
 */
package app.function

import kotlin.Function as FunctionBase

interface Function2<P1, P2, R> : FunctionBase<R> {

    operator fun invoke(p1: P1, p2: P2): R
}
