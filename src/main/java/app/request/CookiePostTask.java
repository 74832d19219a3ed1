/*
 * Provides a ParamTask bound to an AnalyticsActivity that can add a um2 cookie header to an
 * HttpURLConnection before its stream is opened. doInBackground is left to subclasses.
 */
package app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.rallalin.ParamTask;
import app.model.ToggleState;
import app.util3.Logger;
import app.text.TextBuilder;
import app.ui.AnalyticsActivity;

import java.net.HttpURLConnection;

public class CookiePostTask extends ParamTask<AnalyticsActivity<?, ?>> {
    @Nullable
    public final String umCookie = null;

    /**
     * Constructor.
     *
     * @param activity [In]
     * @param callback [In]
     */
    public CookiePostTask(@NonNull AnalyticsActivity activity, @NonNull TaskParams callback) {
        super(activity, callback);
    }

    /**
     * 在 Http connection 取得 stream 前，加入 cookie value。
     *
     * @param connection [In]
     */
    public final void addCookieHeader(HttpURLConnection connection) {
        // Add cookie header.
        if (null != umCookie) {
            // The header value is um2= followed by the cookie, appended through TextBuilder with a
            // comma separator. The log lines print asterisks instead of the value.
            String value = "um2=" + umCookie;
            TextBuilder cookie = new TextBuilder();
            cookie.append(value, ",");

            Logger.error("AsyncHttpPostSaveToFileEx.prtBeforeConnect(): key = um2");
            Logger.error("AsyncHttpPostSaveToFileEx.prtBeforeConnect(): mUm2 = ***");
            Logger.error("AsyncHttpPostSaveToFileEx.prtBeforeConnect(): cookie = ***");
            connection.setRequestProperty("Cookie", cookie.text);
        }
    }

    // abstract doInBackground() 交給繼承的 drop in 決定參數個數。
    @SuppressWarnings("NullableProblems")
    protected ToggleState doInBackground(Void... opts) {
        // Calling this version throws AbstractMethodError, so a subclass must supply its own
        // doInBackground.
        throw new AbstractMethodError();
    }
}
