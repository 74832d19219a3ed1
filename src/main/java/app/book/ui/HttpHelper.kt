/*
 * Blocking HTTP GET and POST helpers that return a response body as a string, plus a jsoup child
 * selector. get and post each pass the URL through App2.rewriteUrl, open a connection wrapped by
 * Firebase Performance monitoring, add a Cookie header when one is given, read the whole response,
 * then disconnect. A malformed URL, or any exception after that point, is logged and yields null,
 * so callers see every such failure only as a null result.
 */
package app.book.ui

import androidx.annotation.WorkerThread
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import app.util3.Logger
import appbase.App2
import java.io.BufferedOutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.nio.charset.StandardCharsets
import javax.net.ssl.HttpsURLConnection
import org.jsoup.nodes.Element
import org.jsoup.select.Elements

object HttpHelper {

    @JvmStatic
    @WorkerThread
    fun get(url: String, cookie: String?): String? = run {
        val urlCon = try {
            URL(App2.rewriteUrl(url))
        } catch (e: MalformedURLException) {
            Logger.error("HttpGet.exec(): e = $e")
            return@run null
        }
        try {
            val con = FirebasePerfUrlConnection.instrument(urlCon.openConnection()) as HttpURLConnection
            if (cookie != null) {
                con.setRequestProperty("Cookie", cookie)
            }
            if (con is HttpsURLConnection) {
                val sslSocketFactory = Logger.getTrustAllSocketFactory()
                (con as HttpsURLConnection).sslSocketFactory = sslSocketFactory
            }

            // Reading the input stream sends the request; for error statuses HttpURLConnection
            // throws here, so those also end in the catch and return null.
            val response = Logger.streamToString(con.inputStream)
            con.disconnect()
            response
        } catch (e: Exception) {
            Logger.error("HttpGet.exec(): e = " + e)
            null
        }
    }

    @JvmStatic
    @WorkerThread
    fun post(url: String, cookie: String?, body: String?): String? = run {
        val urlCon = try {
            URL(App2.rewriteUrl(url))
        } catch (e: MalformedURLException) {
            Logger.error("HttpPost.exec(): e = $e")
            return@run null
        }
        try {
            val con = FirebasePerfUrlConnection.instrument(urlCon.openConnection()) as HttpURLConnection
            if (cookie != null) {
                con.setRequestProperty("Cookie", cookie)
            }
            if (con is HttpsURLConnection) {
                val sslSocketFactory = Logger.getTrustAllSocketFactory()
                (con as HttpsURLConnection).sslSocketFactory = sslSocketFactory
            }

            var response: String?
            con.doOutput = true
            // A chunk length of 0 picks the default chunk size, so the body is streamed without a
            // known Content-Length.
            con.setChunkedStreamingMode(0)
            val out = BufferedOutputStream(con.outputStream)
            val os = OutputStreamWriter(out, StandardCharsets.UTF_8)
            // A null body still sends a POST, just with no content.
            if (body != null) {
                os.write(body)
            }
            // The writer buffers characters, so this flush is what pushes the body into the
            // connection before the response is read.
            os.flush()
            response = Logger.streamToString(con.inputStream)
            con.disconnect()
            response
        } catch (e: Exception) {
            Logger.error("HttpPost.exec(): e = " + e)
            null
        }
    }

    // selects the direct children of parentElem that match selector
    @JvmStatic
    fun child(selector: String, parentElem: Element): Elements {
        // For example, selector "p" becomes ">p", which leaves out paragraphs nested deeper inside
        // parentElem.
        return parentElem.select(">" + selector)
    }
}
