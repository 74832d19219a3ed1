package app.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api.PostTask;
import app.log.Logger;
import app.text.TextBuilder;
import app.ui.AnalyticsActivity;

import java.net.HttpURLConnection;

public class CookiePostTask extends PostTask<AnalyticsActivity<?, ?>> {
    @Nullable
    public final String umCookie = null;

    /**
     * Constructor.
     *
     * @param activity [In]
     * @param callback [In]
     */
    public CookiePostTask(@NonNull AnalyticsActivity activity, @NonNull Callback callback) {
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
            // The cookie is sent as "um2=<value>".
            String key = "um2=" + umCookie;
            String value = key;
            TextBuilder cookie = new TextBuilder();
            // The value is appended with "," as the separator, and the header uses the builder's
            // text.
            cookie.append(value, ",");

            // The log lines name only the key and mask the cookie values.
            Logger.log("AsyncHttpPostSaveToFileEx.prtBeforeConnect(): key = um2");
            Logger.log("AsyncHttpPostSaveToFileEx.prtBeforeConnect(): mUm2 = ***");
            Logger.log("AsyncHttpPostSaveToFileEx.prtBeforeConnect(): cookie = ***");
            connection.setRequestProperty("Cookie", cookie.text);
        }
    }

    // abstract doInBackground() 交給繼承的 drop in 決定參數個數。
    @SuppressWarnings("NullableProblems")
    protected Object doInBackground(Object[] opts) {
        // Subclasses must override doInBackground. Reaching this one throws AbstractMethodError.
        throw new AbstractMethodError();
    }
}
