/*
 * Drives a book item's download views from DownloadTask callbacks and removes the finished task
 * from BookAccessChecker.taskList. The activity is held weakly: once it is gone, callbacks skip
 * the views, though finishTask still removes the task. Subclasses override finishTask and act on
 * the returned activity, which is null when it is gone.
 */
package app.decode

import android.view.View
import app.util3.Logger
import app.shelf.ui.BookAccessChecker
import app.ui.AnalyticsActivity
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.v3.view.ProgressCircle
import java.lang.ref.WeakReference

/** listener.onTotalSize()要在主執行緒執行 */
open class DownloadProgressListener<A: AnalyticsActivity<*,*>>(holder: A,
            val rootView: View): DownloadTask.Listener{

    /**
     * A weak reference means a running download holding this listener does not keep the activity
     * reachable.
     */
    val holderRef = WeakReference<A>(holder)

    /**
     * The circle's max is set in total bytes, matching the cumulative byte counts later passed to
     * onProgress.
     */
    final override fun onTotalSize(totalSize: Long){
        if(holderRef.get() == null) return
        val pcDownloadProgress =
            rootView.findViewById<ProgressCircle>(R.id.pcDownloadProgress)!!
        pcDownloadProgress.setMax(totalSize)
    }

    override fun onFinished2(para: ReaderSession, result: DownloadTask.Result?){
        // A null result is turned into a failure with code -1 and an empty message, so finishTask
        // always gets a non-null result.
        finishTask(para, result ?: DownloadTask.Result(-1, ""))
    }

    final override fun onProgress(progress: Long){
        if(holderRef.get() == null) return
        val pcDownloadProgress =
            rootView.findViewById<ProgressCircle>(R.id.pcDownloadProgress)!!
        pcDownloadProgress.setProg(progress)
    }

    /** @return 回傳A表示上層自訂要處理的動作 */
    open fun finishTask(para: ReaderSession, result: DownloadTask.Result): A?{
        // The lock is on the list itself, and tasks are matched by book file path; only the first
        // match is removed. Exceptions are logged, not rethrown, so the view update below still
        // runs.
        synchronized(BookAccessChecker.taskList){
            try {
                var i = 0
                while (i < BookAccessChecker.taskList.size) {
                    val t = BookAccessChecker.taskList[i]
                    if(t.params.composeBookFilePath() == para.composeBookFilePath()){
                        BookAccessChecker.taskList.removeAt(i)
                        break
                    }
                    i++
                }
            } catch (e: Exception) {
                Logger.error("PrvAsyncDownloadBookListKt.removeEx(): e = " + e)
            }
        }

        val holder = holderRef.get()
        if(holder == null) return null
        val rootView = rootView

        val mkBookCover = rootView.findViewById<View>(R.id.vBookCoverMask)!!
        val pcDownloadProgress = rootView.findViewById<ProgressCircle>(R.id.pcDownloadProgress)!!
        mkBookCover.visibility = View.GONE
        // Code 1 hides the whole download area. Any other code shows the download icon again and
        // makes the circle INVISIBLE, which keeps its layout space.
        if(result.code == 1) {
            rootView.findViewById<View>(R.id.rlDownload)!!.visibility = View.GONE
        } else {
            rootView.findViewById<View>(R.id.ivDownload)!!.visibility = View.VISIBLE
            pcDownloadProgress.visibility = View.INVISIBLE
        }

        return holder
    }
}
