/*
 * Runs doInBackground2 in a coroutine and delivers its result and progress values to the main
 * thread. launch2 posts a MainThreadDispatch that calls onPostExecute2, and publishProgress posts
 * one that calls onProgress. An Exception other than cancellation still reaches onPostExecute2, as
 * null.
 */
package app.async

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import java.io.IOException
import java.util.concurrent.CancellationException
import app.util3.Logger
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlin.coroutines.CoroutineContext

abstract class AbsAsyncTask<TaskPara, TaskProg, TaskResult> {
	@WorkerThread
	@Throws(IOException::class)
	abstract suspend fun doInBackground2(scope: CoroutineScope, param: TaskPara?): TaskResult?
	@MainThread
	abstract fun onPostExecute2(result: TaskResult)
	@MainThread
	open fun onProgress(progress: TaskProg)  {}
	fun publishProgress(progress: TaskProg) {
		Handler(Looper.getMainLooper()).post(MainThreadDispatch(PROGRESS, this, progress))
	}

	companion object {
		const val PROGRESS = 0
		const val RESULT   = 1
	}

	@MainThread
	fun launch2(context: CoroutineContext? = null) {
		val callPoint= javaClass.name + ".launch()"

		// Uses Dispatchers.IO when no context is passed, and always calls doInBackground2 with a
		// null parameter. Inside the block, this is the CoroutineScope, hence this@AbsAsyncTask to
		// reach the task.
		GlobalScope.launch(
			context ?: Dispatchers.IO,
			block = {	try {
					val result = doInBackground2(this, null)
					Handler(Looper.getMainLooper()).post(MainThreadDispatch(RESULT, this@AbsAsyncTask, result))
				}
				catch (except: CancellationException) {
					val msg = "$callPoint: e = $except"
					Logger.error(msg)
					Handler(Looper.getMainLooper()).post { Logger.warn("${this@AbsAsyncTask.javaClass.name}.prtOnCanceled(): msg = $msg") }
				}
				catch (except: Exception) {
					Logger.error("$callPoint: e = ${except}")
					Handler(Looper.getMainLooper()).post(MainThreadDispatch(RESULT, this@AbsAsyncTask, null))
				}
			},
			)
	}
}
