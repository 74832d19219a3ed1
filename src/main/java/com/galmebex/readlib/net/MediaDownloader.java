/*
 * Downloads one book's media file for a reader session over HTTP and passes the response stream to
 * BookUtil.saveMediaFile. The static WebClient is created on first use, and its cookie store is
 * refilled from the session on every call. A GET connection then comes from
 * WebClient.createDownloadConnectionInGetMethod. Only a response whose Content-type contains
 * octet-stream is saved. Any other type is logged and reported as WebClientDeprecatedException,
 * while I/O failures become WebClientException.
 */
package com.galmebex.readlib.net;

import androidx.annotation.NonNull;

import app.book.ui.BookUtil;

import app.decode.ReaderSession;

import app.util3.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.cookie.Cookie;

public final class MediaDownloader {

    /**
     * Shared by every call and created lazily inside download.
     */
    public static WebClient client;

    public static void download(@NonNull final ReaderSession session) throws WebClient.WebClientDeprecatedException, WebClient.WebClientException {

        HttpURLConnection cnn;

    if (client == null) {
        client = new WebClient();
    }

        // Cleared before copying, so cookies from an earlier session do not stay in the shared
        // store.
        client.cookieStore.clear();

        for (Cookie bcc: session.getCookies()) {

            client.cookieStore.addCookie(bcc);
        }

        analytics.Tracker2.init();

        final String url =
                BookUtil.buildMepubUrl(
                        String.valueOf(session.book.getItemsId()),
                        "Y",
                        null
                );

        try {
            cnn = WebClient.createDownloadConnectionInGetMethod(url);
        } catch (WebClient.WebClientException e) {

            Logger.error("downloadMedia(): e = "+ e);

            // The setup failure is logged, then wrapped again with a download-specific message.
            throw new WebClient.WebClientException(
                    "can NOT setup connection object with given url and parameters", e
            );
        }

        cnn.setRequestProperty("Cookie", session.getFolderPath());

        InputStream is = null;

    try {

        cnn.connect();

        final String contType = cnn.getHeaderField("Content-type");

        // A missing Content-type header is treated as a non-binary response.
        if (contType != null && contType.contains("octet-stream")) {

            is = cnn.getInputStream();
            BookUtil.saveMediaFile(session, is);

        }   else    {

                try {
                    // Logging the body is best-effort. Any exception while reading it is caught
                    // and logged, so the exception below is still thrown.
                    Logger.error("WebClient.downloadMedia(): " + "!contType.contains(Const.OCTET_STREAM)");
                    Logger.error("WebClient.downloadMedia(): contType = " + contType);
                    Logger.error("WebClient.downloadMedia(): cont = " + Logger.streamToString(cnn.getInputStream()));
                }   catch (Exception e2) {
                    Logger.error("WebClient.downloadMedia(): e2 = " + e2);
                }

                // This is not an IOException, so the catch below does not handle it and it goes
                // straight to the caller.
                throw new WebClient.WebClientDeprecatedException();
            }

    } catch (IOException e) {

        Logger.error("WebClient.downloadMedia(): e = "+ e);

        throw new WebClient.WebClientException(
                "Can not download file through connection", e
        );

    } finally {

            // is stays null when the response was not binary or connect failed, so only an opened
            // stream is closed. A failure on close is logged, not thrown.
            if (is != null) {
                try {
                    is.close();
                }   catch (IOException e3) {
                    Logger.error("WebClient.downloadMedia(): e3 = " + e3);
                }
            }
        }

        cnn.disconnect();
    }
}
