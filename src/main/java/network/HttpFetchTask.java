/*
 * Background GET of one UrlHolder url. The url is passed through App2.rewriteUrl, opened on an
 * instrumented connection, allowed at most one Location hop, and its body is read into a string
 * wrapped in ApiResponse. Failures become an ApiResponse with a code and message instead of an
 * exception: -1 bad arguments, -2 malformed url, -3 timeout, -4 unknown host, -5 ConnectException,
 * and Integer.MIN_VALUE for anything else. A positive inherited retryDelay pauses the worker
 * before a successful result returns.
 */
package network;

import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.util3.Logger;
import appbase.App2;

import net.rallalin.ApiResponse;
import net.rallalin.BaseTask;
import net.rallalin.UrlHolder;

import app.ui.BaseActivity;

import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * 通用 HTTP 呼叫, 支援一次 Location 轉址.
 */
public class HttpFetchTask<A extends BaseActivity> extends BaseTask {

    public HttpFetchTask(@Nullable final A activity) {
        super(activity);
    }

    @Override
    public final Object doInBackground(final Object[] params) {
        final Object[] rq = params;
        ApiResponse result;

        do {
            // Exactly one parameter is required. An empty, null or longer array yields code -1.
            if (rq == null || rq.length != 1) {
                result = new ApiResponse(-1, "doInBackground(): Argument error.");
                break;
            }

            HttpURLConnection conn = null;

            String aResult = null;
            int retCode;

            String urlStr = ((UrlHolder) rq[0]).url;
            final URL url;
            try {
                // Rewriting happens before parsing, so a MalformedURLException reflects the
                // rewritten string and yields -2.
                url = new URL(App2.rewriteUrl(urlStr));
            } catch (MalformedURLException e) {
                result = new ApiResponse(-2, "doInBackground(): " + e);
                break;
            }
            do {
                try {
                    conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                    if (conn instanceof HttpsURLConnection) {
                        final SSLSocketFactory factory = Logger.getTrustAllSocketFactory();
                        ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
                    }

                    // Reading a header makes the connection perform the request. HttpURLConnection
                    // follows same-protocol redirects by default, so a Location header here is
                    // typically one it did not follow.
                    String redirect = conn.getHeaderField("Location");
                    if (redirect != null) {
                        Logger.info(getClass().getSimpleName() + ".doInBackground(): " + "redirect = " + redirect);
                        // 轉址後重新連線
                        conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(redirect).openConnection());
                        if (conn instanceof HttpsURLConnection) {
                            final SSLSocketFactory factory = Logger.getTrustAllSocketFactory();
                            ((HttpsURLConnection) conn).setSSLSocketFactory(factory);
                        }
                        conn.connect();
                    }

                    // A status other than 200 is only logged and reading continues. getInputStream
                    // throws for 4xx and 5xx responses, so a 404 ends in the generic catch with
                    // Integer.MIN_VALUE.
                    retCode = conn.getResponseCode();

                    if (retCode != HttpURLConnection.HTTP_OK) {
                        Logger.error(getClass().getSimpleName() + ".doInBackground(): " + "retCode = " + retCode);
                        Logger.error(getClass().getSimpleName() + ".doInBackground(): " + " conn.getResponseMessage() = " + conn.getResponseMessage());
                    }

                    // Generate content.
                    aResult = Logger.streamToString(conn.getInputStream());
                    conn.disconnect();
                } catch (ConnectException e) {
                    // ConnectException and SocketTimeoutException are unrelated subclasses, so
                    // each maps to its own code before the generic catch.
                    result = new ApiResponse(-5, "doInBackground(): " + e);
                    break;
                } catch (SocketTimeoutException e) {
                    result = new ApiResponse(-3, "doInBackground(): " + e);
                    break;
                } catch (UnknownHostException e) {
                    result = new ApiResponse(-4, "doInBackground(): " + e);
                    break;
                } catch (Exception e) {
                    Logger.error(getClass().getSimpleName() + ".doInBackground(): " + e);
                    result = new ApiResponse(Integer.MIN_VALUE, "doInBackground(): " + e);
                    break;
                }

                // 若有設定延遲, 在此停一停.
                final long delayMillis = this.retryDelay;
                if (delayMillis > 0) {
                    try {
                        // An interrupt cuts the pause short and is swallowed, and the successful
                        // result is still returned.
                        Thread.sleep(delayMillis);
                    } catch (InterruptedException ignored) {
                    }
                }

                result = new ApiResponse(aResult);
            } while (false);
        } while (false);

        return result;
    }

    /**
     * 直接交由父類的 onPostExecute() 處理.
     * @param rs http response
     */
    public void onPostExecute5(ApiResponse rs) {
        // This is not the framework callback. It does nothing until a caller invokes it with the
        // response.
        super.onPostExecute(rs);
    }
}
