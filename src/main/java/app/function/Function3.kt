/*
 * Three-argument function type; invoke maps P1, P2 and P3 to R.
 */
package app.function

import kotlin.Function as FunctionBase

interface Function3<P1, P2, P3, R> : FunctionBase<R> {

    operator fun invoke(p1: P1, p2: P2, p3: P3): R
}
