/*
 * Zero-argument function type whose invoke operator returns an R.
 */
package app.function

import kotlin.Function as FunctionBase

interface Function0<R> : FunctionBase<R> {

    operator fun invoke(): R
}
