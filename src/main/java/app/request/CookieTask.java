package app.request;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.AnalyticsActivity;
import network.TimedFetchTask;

import java.net.HttpURLConnection;

/**
 * Adds an optional "um2" cookie header to a timed fetch.
 */
public class CookieTask<A extends AnalyticsActivity<?, ?>> extends TimedFetchTask<A> {
    // Declarations.

    /** 傳入的 cookie 值。 */
    @Nullable
    public final String cookieValue;

    /**
     * Constructor.
     *
     * @param activity    [In] 呼叫端執行緒的 context，維護弱型參考。
     * @param cookieValue [In] Cookie 字串，可為 null，將跳過添加 cookie header。
     */
    public CookieTask(
            @NonNull final A activity,
            @Nullable final String cookieValue
    ) {
        super(activity);
        this.cookieValue = cookieValue;
    }

    // Overrides.

    /**
     * 在 Http connection 取得實體前，加入 cookie value。
     *
     * @param connection [In]
     */
    @Override
    @CallSuper
    public void configure(@NonNull HttpURLConnection connection) {
        // A null cookieValue sends no Cookie header. Otherwise the header is "um2=<value>", for
        // example "um2=abc".
        if (null != cookieValue) {
            String cookie = "um2=" + cookieValue;
            connection.setRequestProperty("Cookie", cookie.isEmpty() ? "" : cookie);
        }
    }
}
