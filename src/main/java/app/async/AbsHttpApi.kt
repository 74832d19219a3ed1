package app.async

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import java.lang.ref.WeakReference
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.z_2
import m6.a0_2
import m6.m0_2
import m6.v0_2
import ui.dialog.ProgressDialogController

abstract class AbsHttpApi<C : Context, Para, R: ResultBase> (context: C, val tag: String?)
{
	var params: Para?  		= null
	val contextReference 	= WeakReference(context)
	var dialog				: ProgressDialogController? = null

	@WorkerThread
	abstract fun runInBackground(scop: a0_2) : R
	@MainThread
	fun reportCanceled(msg: String) { z_2.E("${javaClass.name}.prtOnCanceled(): msg = $msg") }

	@MainThread
	fun start(c0: HttpApiParams.Base) {
		// Unchecked cast; a parameter object of the wrong type fails only where params is used as
		// Para.
		params = c0 as Para

		val callPoint= javaClass.name + ".launch()"
		val context = contextReference.get()
		// The progress dialog is shown only while the context is still reachable and a tag was
		// given.
		if (null != context && null != tag) {
			dialog = ProgressDialogController().apply { showProgressDialog(context, tag) }
		}
		z_2.A(v0_2.a,
			m0_2.a,
			{	try {
					val result: R = runInBackground(this)
					// httpDone runs on the main thread after the background work returns its
					// result.
					Handler(Looper.getMainLooper()).post { httpDone(result) }
				}
				catch (except: CancellationException) {
					val msg = "$callPoint: e = $except"
					z_2.C(msg)
					Handler(Looper.getMainLooper()).post { reportCanceled(msg) }
				}
				catch (except: Exception) { z_2.C("$callPoint: e = ${except}") }
			},
			2)
	}
}
