/*
 * Tells a RecyclerView adapter to rebind every row after logging the code; post it to the main
 * thread, where adapter notifications must run.
 */
package task

import androidx.recyclerview.widget.RecyclerView
import app.util3.Logger

/**
 * Refreshes a list on the UI thread once its data changed on another thread; code names the
 * request in the log.
 */
class UiTask(private val adapter: RecyclerView.Adapter<*>, private val code: Int) : Runnable {
    override fun run() {
        Logger.debug("UiTask.run(): code = $code")
        adapter.notifyDataSetChanged()
    }
}
