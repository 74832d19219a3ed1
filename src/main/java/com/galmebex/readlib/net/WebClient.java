/*
 * Provides HTTP access to the book service. A static factory opens a performance-instrumented GET
 * HttpURLConnection for a rewritten URL. An instance method turns a parameter map into an HttpGet
 * on a fixed https host and path. The file also declares the two exception types the download code
 * throws. Each instance carries its own BasicCookieStore, which MediaDownloader clears and refills
 * before a download.
 */
package com.galmebex.readlib.net;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.util.format.Strings;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.util3.Logger;
import appbase.App2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;

public final class WebClient {

    public final String host;
    public final BasicCookieStore cookieStore;

    public WebClient() {

        BasicHttpContext localContext;

        // Fixed host that buildDownloadRequest uses as the URI authority.
        this.host = "books.service.example";
        this.cookieStore = new BasicCookieStore();

        localContext = new BasicHttpContext();
        localContext.setAttribute("http.cookie-store", this.cookieStore);
    }

    @NonNull
    public static HttpURLConnection createDownloadConnectionInGetMethod(String url) throws WebClientException {

        HttpURLConnection urlConnection;
        URL uRL;

    try {
        // The URL passes through App2.rewriteUrl before parsing. A MalformedURLException is logged
        // and rethrown as a WebClientException that carries only the message.
        uRL = new URL(App2.rewriteUrl(url));
    } catch (MalformedURLException e) {

        String msg = "createDownloadConnectionInGetMethod(): e = "+ e;

        Logger.error(msg);

        throw new WebClientException(msg);
    }

        try {
            // Firebase Performance instrumentation wraps the connection so the request is recorded
            // in network metrics. An IOException here is only logged.
            urlConnection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(uRL.openConnection());
        } catch (IOException e) {

            String msg = "createDownloadConnectionInGetMethod(): e = "+ e;

            Logger.error(msg);

            urlConnection = null;
        }

        try {
            // A ProtocolException while setting GET is logged, and the connection is still
            // returned.
            urlConnection.setRequestMethod("GET");
        } catch (ProtocolException e) {

            String msg = "createDownloadConnectionInGetMethod(): e = "+ e;

            Logger.error(msg);
        }

        return urlConnection;
    }

    public final HttpGet buildDownloadRequest(HashMap<String, String> params) {

        String authority;
        List<NameValuePair> nameValuePairs;

        nameValuePairs = new ArrayList<>();

        // HashMap iteration order is unspecified, so the order of query parameters in the built
        // URL can differ between calls.
        for (Map.Entry<String, String> entry : params.entrySet()) {

            nameValuePairs.add(
                    new BasicNameValuePair(entry.getKey(), entry.getValue())
            );
        }

        authority = this.host;

        Uri.Builder uriBuilder = new Uri.Builder();
        // Example: params {id=42} give path /reading/downloadMepub.do on the fixed host with query
        // id=42. Uri.Builder encodes each name and value.
        uriBuilder.scheme("https").authority(authority).path("/reading/downloadMepub.do");
        for(NameValuePair nameValuePair : nameValuePairs) {
            uriBuilder.appendQueryParameter(nameValuePair.getName(), nameValuePair.getValue());
        }

        ///http request
        String url = uriBuilder.build().toString();

        return new HttpGet(url);
    }

    public static class WebClientException extends Exception {

        private static final long serialVersionUID = -3629958625060168218L;

        public WebClientException(@NonNull final String cause, @NonNull final Exception e) {
            // The message is the cause text followed by the wrapped exception's message in
            // brackets, e.g. "Can not download file through connection [timeout]". The wrapped
            // exception is not chained as the cause.
            super(Strings.builderTwo(cause," [").append(e.getMessage()).append("]").toString());
        }

        public WebClientException(@NonNull final String message) {
            super(message);
        }
    }

    public static class WebClientDeprecatedException extends Exception {

        private static final long serialVersionUID = 5777053980085553708L;

        public WebClientDeprecatedException() {
            // Fixed message, the same text MediaDownloader logs when the response is not
            // octet-stream.
            super("!contType.contains(Const.OCTET_STREAM)");
        }
    }

}
