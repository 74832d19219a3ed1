/*
 * Starts a background job with an optional progress dialog and reports back on the main thread.
 * start stores the parameters and shows the dialog when the context is still alive and a tag was
 * given. It then runs runInBackground on Dispatchers.IO and posts one of three calls: httpDone
 * with the result, httpDone(null) on an Exception, or reportCanceled on cancellation.
 */
package app.async

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import app.util3.Logger
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import ui.dialog.ProgressDialogController

abstract class AbsHttpApi<C : Context, Para, R: ResultBase> (context: C, val tag: String?)
{
	var params: Para?  		= null
	/**
	 * Held weakly so a pending job does not keep the Context alive; get() may return null by the
	 * time start runs.
	 */
	val contextReference 	= WeakReference(context)
	var dialog				: ProgressDialogController? = null

	@WorkerThread
	abstract fun runInBackground(scop: CoroutineScope) : R
	/** Gets the result, or null when the background work failed. */
	@MainThread
	abstract fun httpDone(result: R?)
	@MainThread
	fun reportCanceled(msg: String) { Logger.warn("${javaClass.name}.prtOnCanceled(): msg = $msg") }

	@MainThread
	fun start(c0: HttpApiParams.Base) {
		// Para is erased at runtime, so this cast is not checked here; a mismatch only shows where
		// params is later used as Para.
		params = c0 as Para

		val callPoint= javaClass.name + ".launch()"
		val context = contextReference.get()
		if (null != context && null != tag) {
			dialog = ProgressDialogController().apply { showProgressDialog(context, tag) }
		}
		GlobalScope.launch(
			Dispatchers.IO,
			block = {	try {
					val result: R = runInBackground(this)
					Handler(Looper.getMainLooper()).post { httpDone(result) }
				}
				catch (except: CancellationException) {
					val msg = "$callPoint: e = $except"
					Logger.error(msg)
					Handler(Looper.getMainLooper()).post { reportCanceled(msg) }
				}
				catch (except: Exception) {
					Logger.error("$callPoint: e = ${except}")
					Handler(Looper.getMainLooper()).post { httpDone(null) }
				}
			},
			)
	}
}
