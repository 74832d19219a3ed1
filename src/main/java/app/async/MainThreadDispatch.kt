/*
 * A Runnable posted to the main looper that routes its payload to AbsAsyncTask: PROGRESS goes to
 * onProgress, and any other kind goes to onPostExecute2.
 */
package app.async

class MainThreadDispatch<TaskPara, TaskProg, TaskResult>(
	val kind: Int,
    val target: AbsAsyncTask<TaskPara, TaskProg, TaskResult>,
	val payload: Any?
) : Runnable {
	override fun run() {
		when (kind) {
			AbsAsyncTask.PROGRESS  -> target.onProgress(payload as TaskProg)
			else                  -> target.onPostExecute2(payload as TaskResult)
		}
	}
}
