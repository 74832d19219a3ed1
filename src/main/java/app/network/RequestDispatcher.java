/*
 * Declares a dispatcher with an enable switch and a request handler that takes the app, a
 * callback, an analytics logger, library info and a book detail. Callback is an empty deprecated
 * interface.
 */
package app.network;

import androidx.annotation.NonNull;

import app.lib.LibraryInfo;
import app.model2.BookDetail;
import app.reader.AnalyticsLogger;
import appbase.App2;

public final class RequestDispatcher {

    public final void setEnabled(boolean enable) {
        throw null;
    }

    public final void handleRequest(@NonNull App2 app2, @NonNull Callback callback, @NonNull AnalyticsLogger aLogger, @NonNull LibraryInfo libInfo, @NonNull BookDetail book) {
        throw null;
    }

    @Deprecated
    public interface Callback {
    }
}
