/*
 * One-argument function type; invoke takes a P1 and returns R.
 */
package app.function

import kotlin.Function as FunctionBase

interface Function1<P1, R> : FunctionBase<R> {

    operator fun invoke(p1: P1): R
}
