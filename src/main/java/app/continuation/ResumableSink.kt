/*
 * Receiver of resume values; tryResume reports whether the value was accepted.
 */
package app.continuation

import execution.ExecutionContext

interface ResumableSink<in R> {
    val context: ExecutionContext?
    fun tryResume(value: Any?, idempotent: Any?): Boolean
}
