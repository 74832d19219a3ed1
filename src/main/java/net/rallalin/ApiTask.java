/*
 * Sends one text body to a URL as a chunked HTTP request on a background thread and wraps the
 * outcome in an ApiResponse. The URL is rewritten through App2 before it is opened, and subclasses
 * may adjust the connection through the configure hook inherited from BaseTask. Each failure
 * becomes an error code instead of an exception: -1 for wrong arguments, -2 for a malformed URL,
 * CODE_TIMEOUT for a socket timeout and Integer.MIN_VALUE for anything else.
 */
package net.rallalin;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresPermission;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.util3.Logger;
import appbase.App2;

import java.io.BufferedOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class ApiTask<C extends Context> extends BaseTask<C, ApiTask.ApiRequest, Void, ApiResponse> {

    public static final class ApiRequest extends BodyRequest {

        public ApiRequest(@NonNull String url, @NonNull String body) {
            super(url, body);
        }
    }

    public ApiTask(@Nullable C context) {
        super(context);
    }

    @Override
    @RequiresPermission("android.permission.ACCESS_NETWORK_STATE")
    public ApiResponse doInBackground(ApiRequest... requests) {
        // Exactly one request is accepted; zero requests or several give CODE_ARGUMENT_ERROR.
        if (requests == null || requests.length != 1) {
            return new ApiResponse(ApiResponse.CODE_ARGUMENT_ERROR, "doInBackground(): Argument error.");
        }
        String response = null;
        // Stores the request URL in the inherited field before rewriting it; the local variable
        // declared next shadows that field, hence the explicit this.url.
        url = requests[0].url;
        URL url;
        try {
            url = new URL(App2.rewriteUrl(this.url));
        } catch (MalformedURLException e) {
            return new ApiResponse(-2, "doInBackground(): " + e);
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            configure(conn);
            // Enables a request body, and chunked streaming with length 0 lets the platform pick
            // the chunk size, so the body size need not be known in advance.
            conn.setDoOutput(true);
            conn.setChunkedStreamingMode(0);
            BufferedOutputStream out = new BufferedOutputStream(conn.getOutputStream());
            OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
            writer.write(requests[0].body);
            writer.flush();
            // Reading the response code sends the request and waits for the status line.
            int retCode = conn.getResponseCode();

            // A non-200 status is only logged here; for error statuses
            // HttpURLConnection.getInputStream throws, so control then reaches the generic catch.
            if (retCode != HttpURLConnection.HTTP_OK) {
                Logger.error(getClass().getSimpleName() + ".doInBackground(): retCode = " + retCode);
                Logger.error(getClass().getSimpleName() + ".doInBackground():  conn.getResponseMessage() = "
                        + conn.getResponseMessage());
            }
            InputStream in = conn.getInputStream();
            response = Logger.streamToString(in);
            conn.disconnect();
        } catch (SocketTimeoutException e) {
            return new ApiResponse(ApiResponse.CODE_TIMEOUT, "doInBackground(): " + e);
        } catch (Exception e) {
            Logger.error(getClass().getSimpleName() + ".doInBackground(): " + e);
            // Any other failure, including an error-status read, is reported as Integer.MIN_VALUE.
            return new ApiResponse(Integer.MIN_VALUE, "doInBackground(): " + e);
        }
        // The delay applies only after a successful exchange, since every failure path has already
        // returned.
        if (retryDelay > 0) {
            try {
                Thread.sleep(retryDelay);
            } catch (InterruptedException ignored) {
            }
        }
        return new ApiResponse(response);
    }
}
