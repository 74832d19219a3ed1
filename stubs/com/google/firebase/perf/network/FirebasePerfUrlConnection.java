/*
 * Gives callers of the performance SDK unmeasured URL access.
 */
package com.google.firebase.perf.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Stand-in for the Firebase Performance SDK's FirebasePerfUrlConnection (the Firebase SDK is not
 * served). It records nothing: instrument returns the connection as it is, openStream opens the
 * URL's own stream.
 */
public class FirebasePerfUrlConnection {

    public static Object instrument(Object connection) {
        return connection;
    }

    public static InputStream openStream(URL url) throws IOException {
        return url.openStream();
    }
}
