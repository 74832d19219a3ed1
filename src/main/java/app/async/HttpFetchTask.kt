/*
 * Downloads a URL's body as text inside a coroutine and returns a FetchResult instead of throwing:
 * code 0 with the body, or a negative code with a message. The scope's isActive is checked between
 * blocking steps, so a cancelled job stops with -6 before any further network work. At most one
 * Location redirect is followed by hand before the body is read.
 */
package app.async

import android.Manifest.permission
import android.content.Context
import androidx.annotation.RequiresPermission
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import params.UdfDecryptor
import app.util3.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import javax.net.ssl.HttpsURLConnection

open class HttpFetchTask<C : Context>(context: Context) :
    AbsHttpApi<C, FetchParams, FetchResult>(context, null) {

    class FetchParams(url: String) : UdfDecryptor(url)

    @RequiresPermission(permission.ACCESS_NETWORK_STATE)
    final override fun runInBackground(coroutineScope: CoroutineScope): FetchResult {
        val strLogTag = javaClass.name + ".prtDoInBackground()"
        val url = params?.url
        if (url == null) {
            return FetchResult(-1, "$strLogTag: para?.url == null.")
        }
        if (!coroutineScope.isActive) return FetchResult(-6, "$strLogTag: Job canceled (1)")
        val uri = try {
            URL(url)
        } catch (e: MalformedURLException) {
            return FetchResult(-2, "$strLogTag: e = $e")
        }
        try {
            if (!coroutineScope.isActive) return FetchResult(-6, "$strLogTag: Job canceled (2)")
            // FirebasePerfUrlConnection.instrument wraps the connection so Firebase Performance
            // Monitoring can record the request. A non-HTTP scheme such as file: fails the cast
            // and ends in the generic catch with Integer.MIN_VALUE.
            var conn = FirebasePerfUrlConnection.instrument(uri.openConnection()) as HttpURLConnection
            val isHttps = conn is HttpsURLConnection
            if (!coroutineScope.isActive) return FetchResult(-6, "$strLogTag: Job canceled (3)")
            // Reading a header makes HttpURLConnection connect and fetch the response, so the
            // first request is sent on this line.
            val location = conn.getHeaderField("Location")
            if (location != null) {
                Logger.info("$strLogTag: redirect = $location")
                if (!coroutineScope.isActive) return FetchResult(-6, "$strLogTag: Job canceled (4)")
                // A relative Location value throws MalformedURLException here, and only the
                // generic catch handles it.
                val newUri = URL(location)
                if (!coroutineScope.isActive) return FetchResult(-6, "$strLogTag: Job canceled (5)")
                conn = FirebasePerfUrlConnection.instrument(newUri.openConnection()) as HttpURLConnection
                val isHttps1 = conn is HttpsURLConnection
                if (!coroutineScope.isActive) return FetchResult(-6, "$strLogTag: Job canceled (6)")
                conn.connect()
            }
            val retCode = conn.responseCode
            // A non-200 code is only logged. For 4xx and 5xx statuses, the inputStream read below
            // throws and lands in the generic catch.
            if (retCode != HttpURLConnection.HTTP_OK) {
                Logger.error("$strLogTag: retCode = $retCode")
                Logger.error("$strLogTag: conn.responseMessage = " + conn.responseMessage)
            }
            if (!coroutineScope.isActive) return FetchResult(-6, "Job canceled (7)")
            val response = conn.inputStream.bufferedReader().readText()
            conn.disconnect()
            return FetchResult(0, body = response)
        } catch (e: ConnectException) {
            return FetchResult(-5, "$strLogTag: e = $e")
        } catch (e: UnknownHostException) {
            return FetchResult(-4, "$strLogTag: e = $e")
        } catch (e: SocketTimeoutException) {
            return FetchResult(-3, "$strLogTag: e = $e")
        } catch (e: CancellationException) {
            val errMsg = "$strLogTag: e = $e"
            Logger.error(errMsg)
            return FetchResult(-6, errMsg)
        } catch (e: Exception) {
            Logger.error("$strLogTag: e = $e")
            return FetchResult(Integer.MIN_VALUE, "$strLogTag: e = $e")
        }
    }
}
