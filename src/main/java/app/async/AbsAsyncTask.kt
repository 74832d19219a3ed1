package app.async

import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.z_2
import m6.a0_2
import m6.m0_2
import m6.v0_2
import s6.b_2

abstract class AbsAsyncTask<TaskPara, TaskProg, TaskResult> {
	@WorkerThread
	@Throws(IOException::class)
	abstract suspend fun doInBackground2(scope: a0_2, param: TaskPara?): TaskResult?
	@MainThread
	abstract fun onPostExecute2(result: TaskResult)
	@MainThread
	open fun onProgress(progress: TaskProg)  {}
	fun publishProgress(progress: TaskProg) {
		// A new Handler on the main looper is made on each call, so publishProgress may be called
		// from any thread.
		Handler(Looper.getMainLooper()).post(MainThreadDispatch(PROGRESS, this, progress))
	}

	companion object {
		const val PROGRESS = 0
		const val RESULT   = 1
	}

	@MainThread
	fun launch2(context: b_2? = null) {
		val callPoint= javaClass.name + ".launch()"

		z_2.A(v0_2.a,
			context ?: m0_2.a,
			{	try {
					// The parameter passed is always null.
					val result = doInBackground2(this, null)
					Handler(Looper.getMainLooper()).post(MainThreadDispatch(RESULT, this@AbsAsyncTask, result))
				}
				catch (except: CancellationException) {
					val msg = "$callPoint: e = $except"
					z_2.C(msg)
					Handler(Looper.getMainLooper()).post { z_2.E("${this@AbsAsyncTask.javaClass.name}.prtOnCanceled(): msg = $msg") }
				}
				catch (except: Exception) { z_2.C("$callPoint: e = ${except}") }
			},
			2)
	}
}
