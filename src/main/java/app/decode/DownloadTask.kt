/*
 * Downloads one book in the background, saves it to the path the reader session composes, and
 * reports total size, byte progress and the outcome to its listeners. downloadBook sends a request
 * carrying the session's cookies and rejects a missing or HTML content type. It then copies the
 * body in 512-byte chunks, publishing the running byte count, and unzips a .zip file. Once a
 * connection exists, every outcome disconnects it and requests the license. onPostExecute2 informs
 * the listeners and then shows a toast. awaitTaskTurn polls the shared task list in
 * BookAccessChecker until this task is first or no longer listed.
 */
package app.decode

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import app.async.AbsAsyncTask
import app.book.ui.BookUtil
import appbase.App2
import app.shelf.ui.BookAccessChecker
import app.ui.AnalyticsActivity
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.net.MediaDownloader
import com.galmebex.readlib.net.WebClient
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

open class DownloadTask(
    act: Activity,
    val params: ReaderSession,
    listener: Listener
) : AbsAsyncTask<Void?, Long, DownloadTask.Result?>() {
    val activityRef = WeakReference<Activity>(act)
    /**
     * Starts with the constructor's listener; addListener can add more, and every listener
     * receives progress, total size and the final result.
     */
    private val listeners = ArrayList<Listener>()
    @JvmField var totalSize: Long = 0
    /**
     * A running total of bytes written, published after each chunk.
     */
    @JvmField var downloadedBytes: Long = 0
    private val logger: Logger = Logger()

    init{
        listeners.add(listener)
    }
    /**
     * Code 1 means success with an empty message; each failure path uses -1 with the error text.
     */
    class Result(val code: Int, val message: String)
    interface Listener {
        fun onFinished2(params: ReaderSession, result: Result?)
        fun onProgress(progress: Long)
        fun onTotalSize(size: Long)
    }

    override suspend fun doInBackground2(scope: CoroutineScope, param: Void?): Result {
        return downloadBook()
    }

    /**
     * Listeners are told before the null check, so they hear even a null result; the toast needs a
     * non-null result and a live AnalyticsActivity.
     */
    final override fun onPostExecute2(taskResult: Result?) {
        val tag = javaClass.simpleName
        if (taskResult != null) {
            logger.log(tag + ".onPostExecute(): result.getResult() = " + taskResult.code)
            logger.log(tag + ".onPostExecute(): result.getErrMsg() = " + taskResult.message)
        }
        for (listener in listeners) {
            listener.onFinished2(params, taskResult)
        }
        if (taskResult == null) {
            app.util3.Logger.error("${tag}.prvOnPostExecToast(): taskResult == null")
            return
        }
        val act = activityRef.get() as? AnalyticsActivity<*,*> ?: run {
            app.util3.Logger.info("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
            app.util3.Logger.info("${tag}.prvOnPostExecToast(): act == null")
            app.util3.Logger.info("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
            return
        }
        // Only code 1 counts as finished; any other code shows the failure text.
        val stringId = if(taskResult.code == 1){
            R.string.download_finished
        }else{
            R.string.download_failure
        }
        val msg = params.book.title + "\n" + act.getStringFormatted(stringId)
        Toast.makeText(act.app, msg, Toast.LENGTH_LONG).show()
    }

    final override fun onProgress(value: Long) {
        listeners.forEach { listener ->
            listener.onProgress(value)
        }
    }

    /**
     * A DownloadProgressListener is skipped when one already registered has an equal rootView, and
     * two null root views also count as equal; other listeners are added every time, even repeats.
     */
    fun addListener(caller: Listener){
        if(caller is DownloadProgressListener<*>) {
            listeners.filterIsInstance<DownloadProgressListener<*>>().forEach { listener ->
                val value1 = caller.rootView
                val value2 = listener.rootView
                if( value1 == value2) {
                    return
                }
            }
        }
        listeners.add(caller)
    }

    open suspend fun downloadBook(): Result {
        params.book.title

        // The client is shared through MediaDownloader, so its cookie store is cleared and
        // refilled from this session on each download.
        if (MediaDownloader.client == null) {
            MediaDownloader.client = WebClient()
        }
        val client = MediaDownloader.client!!.apply {
            cookieStore.clear()
            for (cookie in params.getCookies()) {
                cookieStore.addCookie(cookie)
            }
        }

        val para = HashMap<String,String>().apply{
            put("uuid", params.reader.getUuid())
            put("iid", params.book.itemsId.toString())
            put("media", "N")
            params.user.userId
            put("u_id", "")
        }
        params.user.userId
        val url = client.buildDownloadRequest(para).uri.toString()
        logger.log("AsyncDownloadBookKt.doInBackground(): url = $url")

        // OPEN CONNECTION
        val connection = try {
            WebClient.createDownloadConnectionInGetMethod(url)
        } catch (e1: WebClient.WebClientException) {
            app.util3.Logger.error("AsyncDownloadBookKt.doInBackground(): e = $e1")
            // This return comes before the try below, so the connection is not disconnected and no
            // license is requested.
            return Result(-1, e1.toString())
        }
        logger.log("AsyncDownloadBookKt.doInBackground(): mPara.getCookieValue() = ${params.getCookieValue()}")
        // The session's cookie value is sent as a header on the connection itself, besides the
        // cookies in the client's store.
        connection.setRequestProperty("Cookie", params.getCookieValue())

        try {
            connection.connect()
            val contType = connection.getHeaderField("Content-type")
            logger.log("AsyncDownloadBookKt.doInBackground(): contType = $contType")

            // An HTML content type means the server sent a page instead of the book, so it is
            // reported as failure. A missing header is reported as failure the same way.
            if (contType == null || contType.contains("text/html")) {
                val cont = connection.inputStream
                app.util3.Logger.error("AsyncDownloadBookKt.doInBackground(): cont = " + cont.bufferedReader().readText())
                val logMsg = "AsyncDownloadBookKt.doInBackground(): contType = $contType"
                logger.log(logMsg)
                return Result(-1, logMsg)
            }
            // The Content-Length header becomes the size reported to listeners.
            totalSize = connection.contentLength.toLong()
            logger.log("AsyncDownloadBookKt.doInBackground(): mTotalSize = $totalSize")

            // PASS VALUE TO LISTENER, on the main thread as the progress is, since listeners set views.
            Handler(Looper.getMainLooper()).post {
                for (listener in listeners) {
                    listener.onTotalSize(totalSize)
                }
            }

            val inputStream = connection.inputStream
            val path = params.composeBookFilePath()
            logger.log("AsyncDownloadBookKt.doInBackground(): path = $path")
            var copied = false
            try {
                val outputStream = FileOutputStream(path)
                // With a 1300-byte body, the loop reads 512, 512 and 276 bytes and publishes 512,
                // 1024 and 1300.
                val bytes = ByteArray(512)
                var bytesRead: Int

                // The loop stops when read returns -1 at the end of the stream.
                while ((inputStream.read(bytes, 0, 512).also { bytesRead = it }) != -1) {
                    outputStream.write(bytes, 0, bytesRead)
                    downloadedBytes += bytesRead.toLong()
                    publishProgress(downloadedBytes)
                }
                outputStream.close()
                inputStream.close()
                // This is set only after both streams have closed, so an IOException mid-copy
                // returns -1 and the finally below skips unzipping.
                copied = true
            } catch (e: IOException) {
                app.util3.Logger.error("AsyncDownloadBookKt.doInBackground(): e = $e")
                return Result(-1, e.toString())
            } finally {
                // The unzip target is the path with ".zip" removed, so "/books/12.zip" unzips into
                // "/books/12".
                if (copied && path.contains(".zip")) {
                    val zipFile = File(path)
                    val unZipFile = File(path.replace(".zip".toRegex(), ""))
                    App2.log("AsyncDownloadBookKt.doInBackground(): Util.unzip(zipFile, unZipFile)")
                    BookUtil.unzip(zipFile, unZipFile)
                }
            }
            // This success result still passes through both finally blocks.
            return Result(1, "")
        } catch (e1: IOException) {
            app.util3.Logger.error("AsyncDownloadBookKt.doInBackground(): e = $e1")
            return Result(-1, e1.toString())
        } finally {
            // This runs after success, after the HTML rejection and after any IOException: the
            // connection is closed and then the license is requested.
            connection.disconnect()
            ReaderPaths.requestLicense(params)
        }
    }

    /**
     * Waits until this task is first in the shared task list or is no longer listed.
     */
    suspend fun awaitTaskTurn() {
        // Each pass finds this task's index, returns at index 0 or when the task is not found, and
        // otherwise waits (index + 1) × 100 ms; at index 2 it waits 300 ms before checking again.
        while(true) {
            // The list is read under its own lock so other threads cannot change it in the middle
            // of the scan.
            val pos = synchronized(BookAccessChecker.taskList) {
                var pos: Int? = null
                try {
                    for (i in BookAccessChecker.taskList.indices) {
                        if (BookAccessChecker.taskList[i] === this) {
                            pos = i
                            break
                        }
                    }
                } catch (e: Exception) {
                    // After an exception the index found so far is kept; if it is still null, the
                    // caller returns as if the task were not listed.
                    app.util3.Logger.error("PrvAsyncDownloadBookListKt.getTaskPos(): e = $e")
                }
                pos
            }
            if (pos == null) {
                app.util3.Logger.debug("prtWaitForExec(): pos == null")
                return
            }
            if (pos == 0) {
                return
            }
            delay((pos + 1) * 100L)
        }
    }

    /**
     * The log method has an empty body, so every logger.log call writes nothing; errors and info
     * go through app.util3.Logger instead.
     */
    inner class Logger{
        fun log(text: String) {
        }
    }
}
