/*
 * Downloads the whole resource at a URL into memory on a background thread, reporting percent
 * progress when the length is known. Reads go into 4096-byte chunks that are joined into one array
 * at the end, which is handed to onDataReady on the worker thread after an optional delay. The
 * returned StatusMessage code is 1 for success, 0 for cancellation and -1 for any HTTP or I/O
 * error.
 */
package net.rallalin;

import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import app.model.StatusMessage;
import app.util3.Logger;
import appbase.App2;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class DownloadTask<C extends Context> extends AsyncTask<String, Integer, StatusMessage> {

    /**
     * Milliseconds to sleep before onDataReady runs; 0 or less means no wait.
     */
    public long delayMs = 0;
    /**
     * Keeps the URL as passed in, before rewriting and space encoding.
     */
    public String url;
    public final @NonNull WeakReference<C> contextRef;

    /**
     * One read chunk; count holds how many bytes of data the read actually filled, which can be
     * fewer than 4096.
     */
    public final static class Buffer {
        public final byte data[] = new byte[4096];
        public int count = 0;
    }

    public DownloadTask(@Nullable C context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public StatusMessage doInBackground(String... strings) {
        URLConnection conn = null;
        InputStream is = null;
        byte data[];
        try {
            url = strings[0];
            // A null argument becomes an empty URL, which throws and is caught as a -1 status;
            // spaces are encoded as %20 after App2 rewrites the URL.
            conn = (URLConnection) FirebasePerfUrlConnection.instrument(new URL(strings[0] == null ? "" : App2.rewriteUrl(strings[0])
                    .replace(" ", "%20")).openConnection());
            if (conn instanceof HttpURLConnection) {
                HttpURLConnection httpConn = (HttpURLConnection) conn;
                // Any status other than 200 stops the download before the body is read.
                if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return new StatusMessage(-1, "Server returned HTTP " + httpConn.getResponseCode()
                            + " "
                            + httpConn.getResponseMessage());
                }
            }
            // The content length is -1 when the server does not send it, which turns off progress
            // reporting below.
            int fileSize = conn.getContentLength();
            is = conn.getInputStream();
            ArrayList<Buffer> list = new ArrayList<>();
            int total = 0;
            int progress;
            for (;;) {
                Buffer buf = new Buffer();
                // A read result of -1 marks the end of the stream; the buffer allocated for that
                // last read is dropped.
                if ((buf.count = is.read(buf.data)) == -1) break;
                // A cancelled task closes the stream and returns status 0 without calling
                // onDataReady.
                if (isCancelled()) {
                    is.close();
                    return new StatusMessage(0, "");
                }

                total += buf.count;
                list.add(buf);

                if (fileSize > 0) {
                    // calculate it only if we know the file size, otherwise it would divide by 0
                    progress = (int) ((total * 100L) / fileSize);
                    publishProgress(progress);
                }
            }
            // Copies each chunk's filled bytes in order into one array of exactly total bytes.
            data = new byte[total];
            int idx = 0;
            for (Buffer b: list) {
                for (int i=0; i < b.count; i++) {
                    data[idx++] = b.data[i];
                }
            }
        } catch (Exception e) {
            return new StatusMessage(-1, e.toString());
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignored) {
                }
            }
            if (conn instanceof HttpURLConnection) {
                ((HttpURLConnection) conn).disconnect();
            }
        }
        // Reached only when the download finished without error or cancellation.
        return createInputStream(data);
    }

    /**
     * Subclasses must override this to receive the bytes; the default throws a
     * NullPointerException, which is not turned into a status because the call happens outside the
     * try block.
     */
    public void onDataReady(@NonNull byte data[]) {
        // to be overridden
        throw null;
    }

    /**
     * Waits for delayMs, passes the data to onDataReady on the background thread, and reports
     * success with code 1.
     */
    private StatusMessage createInputStream(byte data[]) {
        if (delayMs > 0) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException ignored) {
            }
        }
        onDataReady(data);
        return new StatusMessage(1, "");
    }
}
