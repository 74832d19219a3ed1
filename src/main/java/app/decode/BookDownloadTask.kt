/*
 * Downloads one book file over HTTP for a reader session, saves it to the session's book file path
 * and unpacks it when that path contains ".zip". downloadBook waits for its turn, builds the URL
 * and opens a GET connection carrying the session cookie. It rejects HTML responses, then streams
 * the body to disk. It reports the total size to listeners on the main thread and reports
 * cumulative bytes through publishProgress. The Result code is 1 on success and -1 with a message
 * on failure.
 */
package app.decode

import android.app.Activity
import android.os.Handler
import android.os.Looper
import appbase.App2
import app.book.ui.BookUtil
import app.util.FileUtils
import util.TextUtil
import com.galmebex.readlib.net.WebClient
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.util.regex.Pattern

class BookDownloadTask(act: Activity, readerPara: ReaderSession, listener: DownloadTask.Listener):
    DownloadTask(act, readerPara, listener){

    /**
     * params is ignored; the whole result comes from downloadBook.
     */
    override suspend fun doInBackground(scope: CoroutineScope, params: Void?): Result {
        return downloadBook()
    }

    override suspend fun downloadBook():Result{
        // 等輪到此任務才開始下載
        awaitTaskTurn();

        // 計算下載網址
        val url = BookUtil.composeDownloadUrl2c(
            mPara.book.getDownloadUrl(),
            "N",
            mPara.reader.getUuid()
        )
        logger.log("AsyncDownloadBookKt2.doInBackground(): url = " + url );
        val conn: HttpURLConnection
        try{
            // If the connection cannot be created, the method returns -1 here, before the try
            // whose finally disconnects and requests the license.
            conn = WebClient.createDownloadConnectionInGetMethod(url)
        }catch(e: WebClient.WebClientException){
            println("AsyncDownloadBookKt2.doInBackground(): e = " + e );
            return Result(-1, e.toString() )
        }

        logger.log("AsyncDownloadBookKt2.doInBackground(): mPara.getCookieValue() = " + mPara.getCookieValue());
        conn.setRequestProperty("Cookie", mPara.getCookieValue())

        try{
            conn.connect()

            val contType = conn.getHeaderField("Content-type")
            logger.log("AsyncDownloadBookKt2.doInBackground(): contType = " + contType );

            // An HTML content type counts as a failure. The body is read only to print it, and the
            // result message carries the content type.
            if( TextUtil.contains(contType, "text/html") ){
                val ist = conn.getInputStream()
                val cont = ist.bufferedReader().readText()
                println("AsyncDownloadBookKt2.doInBackground(): cont = $cont" );

                val msg = "AsyncDownloadBookKt2.doInBackground(): contType = " + contType
                logger.log(msg );
                return Result(-1, msg )
            }

            val size1 = mPara.book.fileSize
            var size2 = conn.contentLength.toLong()
            // A mismatch between the recorded size and the header length is only printed; the
            // header length still wins below.
            if( size1 > 0L && size2 > 0L && size1 != size2 ){
                println("AsyncDownloadBookKt2.doInBackground(): size1 != size2" );
                println("AsyncDownloadBookKt2.doInBackground(): size1  = " + size1);
                println("AsyncDownloadBookKt2.doInBackground(): size2  = " + size2);
            }
            // totalSize is the header length if positive, otherwise the book's recorded fileSize,
            // otherwise unchanged. For example, header -1 and fileSize 2048 give 2048.
            if(size2 > 0L){
                totalSize = size2
            }else if(size1 > 0L){
                totalSize = size1
            }

            val s = FileUtils.getSizeStr(totalSize )
            logger.log("AsyncDownloadBookKt2.doInBackground(): mTotalSize = " + totalSize + " (" + s + ")" );
            // DownloadProgressListener requires onTotalSize to run on the main thread, so the call
            // is posted to the main looper.
            Handler(Looper.getMainLooper()).post { for(listener in listeners) listener.onTotalSize(totalSize) }

            val bookFlnm = mPara.composeBookFilePath()
            val ist = conn.getInputStream()
            logger.log("AsyncDownloadBookKt2.doInBackground(): path = " + bookFlnm);
            var completed = false

            try {
                val fos = FileOutputStream(bookFlnm)

                val buffer = ByteArray(512)
                var n = 0
                // The lambda stores the read count in n and yields it, so one expression both
                // keeps and tests it. A -1 ends the loop at end of stream.
                while ( {n = ist.read(buffer, 0, buffer.size); n}() != -1) {
                    fos.write(buffer, 0, n)
                    // downloadedBytes accumulates across chunks. For a 1200-byte body, progress
                    // reports 512, 1024, then 1200.
                    downloadedBytes += n
                    publishProgress(downloadedBytes)
                }
                fos.close()
                ist.close()
                completed = true

                // The return value is fixed before the finally block unzips. If BookUtil.unzip
                // throws, that exception replaces this return and reaches the outer catch if it is
                // an IOException.
                return Result(1, "")

            }catch (e: IOException) {
                println("AsyncDownloadBookKt2.doInBackground(): e = $e")
                return Result(-1, e.toString())
            }finally {
                // 下載的是zip檔時解壓到去掉.zip的路徑
                if (completed && TextUtil.contains(bookFlnm, ".zip")) {
                    // This is inside finally, but it only runs once the whole file was written. It
                    // unpacks to the path with every pattern match removed, e.g. "a/b.zip" becomes
                    // "a/b".
                    val zipFile: File = File(bookFlnm)
                    val pattern = Pattern.compile(".zip")
                    val m = pattern.matcher(bookFlnm)
                    val s: String = m.replaceAll("")
                    val unZipFile: File = File(s)
                    App2.log("AsyncDownloadBookKt2.doInBackground(): Util.unzip(zipFile, unZipFile)")
                    BookUtil.unzip(zipFile, unZipFile)
                }
            }
        } catch (e: IOException) {
            // This catch covers failures in connect, header reads, opening the input stream, and
            // IOExceptions escaping the inner finally.
            println("AsyncDownloadBookKt2.doInBackground(): e = $e")
            return Result(-1, e.toString())
        }finally{
            conn.disconnect()
            // This runs after every outcome once the connection exists, including the HTML
            // rejection, IO failures and success.
            ReaderPaths.requestLicense(mPara)
        }
    }
}
