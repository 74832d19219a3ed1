/*
 * Wraps the app's shared executor once as a coroutine dispatcher, so coroutine work runs on the
 * same threads as the other background tasks.
 */
package app.async.core

import appbase.App2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

/**
 * The app's background pool ([App2.defaultExecutor]) as a coroutine context, for the tasks
 * started with AbsAsyncTask.launch2.
 */
object AsyncExecutor {
    @JvmField
    val pool: CoroutineDispatcher = App2.defaultExecutor.asCoroutineDispatcher()
}
