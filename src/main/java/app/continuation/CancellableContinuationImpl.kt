/*
 * Keeps one shared state that cancel and resumeState change only through compare-and-set loops on
 * stateUpdater. resumeState adds each resumed value to a list held in the state, and cancel
 * replaces the state with z_2.u unless it is z_2.t. tryResume and invoke connect these two methods
 * to the ResumableSink and CancelHandler roles.
 */
package app.continuation

import collections.CollectionUtils
import coroutines.CancelHandler
import coroutines.PendingOp
import coroutines.Waiter
import execution.ExecutionContext
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.jvm.internal.z_2
import segments.Segment
import util.ArrayUtil

class CancellableContinuationImpl<R> : CancelHandler(), ResumableSink<R>, Waiter {
    override val context: ExecutionContext? get() = null

    @Volatile
    private var state: Any? = null
    inner class CancelledState

    /**
     * The argument must be a Throwable; anything else, null included, makes the cast throw before
     * cancel runs.
     */
    override fun invoke(p1: Any?) {
        cancel(p1 as Throwable) }

    // only a result of 1 counts as resumed; 2 and 3 mean cancelled or already finished
    override fun tryResume(value: Any?, idempotent: Any?): Boolean {
        return resumeState(value) == 1 }

    override fun onCancellation(handle: Segment<*>, cause: Int) {}

    fun cancel(cause: Throwable) {
        while (true) {
            // Retries until the swap wins; any state other than z_2.t, a list of values included,
            // is overwritten with z_2.u.
            val s = stateUpdater[this]

            if (s === z_2.t)
                return

            else {
                if (stateUpdater.compareAndSet(this, s, z_2.u))
                    return
            }
        }
    }

    // 1: value added to the list, 2: cancelled, 3: already finished
    fun resumeState(value: Any?): Int { while (true) {
        val s = stateUpdater[this]

        // Spins and rereads the state while another operation is pending, instead of blocking.
        if (s is PendingOp) continue

        if (s == z_2.t || s is CancellableContinuationImpl<*>.CancelledState)
            return 3

        if (s == z_2.u)
            return 2

        if (s == z_2.s) {
            if (stateUpdater.compareAndSet(this, s, ArrayUtil.singletonList(value)))
                return 1
        }

        else if (s is List<*>) {
            if (stateUpdater.compareAndSet(this, s, CollectionUtils.plus(s,
                    value))
            ) return 1
        }
        else throw IllegalStateException("Unexpected state: $s") }}

    companion object {
        @JvmField
        val stateUpdater = AtomicReferenceFieldUpdater.newUpdater(CancellableContinuationImpl::class.java, Any::class.java, "state")
    }
}
