/*
 * Six-parameter function type over kotlin.Function; it declares no invoke.
 */
package app.function

import kotlin.Function as FunctionBase

interface Function6<P1, P2, P3, P4, P5, P6, R> : FunctionBase<R>
