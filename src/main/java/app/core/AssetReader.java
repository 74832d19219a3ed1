/*
 * Reads text from the assets. readText copies the asset stream through a 4096-byte buffer into
 * memory and decodes it as UTF-8. readLicense returns the text it is given. Errors never escape
 * readText: the caller gets an empty string and the log gets a line.
 */
package app.core;

import android.content.Context;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import app.decode.ReaderSession;
import app.util3.Logger;

/**
 * Reads the texts shipped in the app's assets (scripts, style sheets, page templates).
 */
public final class AssetReader {

    /**
     * The whole asset as UTF-8 text; a missing or unreadable asset is logged and gives "".
     */
    @NonNull
    public static String readText(@NonNull Context context, @NonNull String path) {
        // try-with-resources closes the asset stream on both the normal path and the error path.
        try (InputStream in = context.getAssets().open(path)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding once at the end keeps a multi-byte character intact when it is split across
            // two reads.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            Logger.error("AssetReader.readText(): path = " + path + ", e = " + e);
            return "";
        }
    }

    /**
     * The licence XML of a licence text (the licence server's reply, or the licence file saved from
     * it): callers hand in the text itself, which the server sends as plain XML.
     */
    @NonNull
    public static String readLicense(@NonNull ReaderSession sess, @NonNull String text) {
        return text;
    }
}
