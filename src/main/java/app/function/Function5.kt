/*
 * Five-parameter function type over kotlin.Function; it declares no invoke.
 */
package app.function

import kotlin.Function as FunctionBase

interface Function5<P1, P2, P3, P4, P5, R> : FunctionBase<R>
