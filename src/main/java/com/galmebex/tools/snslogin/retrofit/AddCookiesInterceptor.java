/*
 * An OkHttp interceptor that joins the stored cookies into one Cookie header and adds it to each
 * request before passing the request on. Cookies set later through the setters apply to the next
 * request.
 */
package com.galmebex.tools.snslogin.retrofit;

import android.content.Context;

import java.io.IOException;
import java.util.HashSet;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the cookies of an earlier sign-in (a set of "name=value" entries and/or a cookie string)
 * with each request, so that the call runs in the same member session.
 */
public class AddCookiesInterceptor implements Interceptor {
    private final Context mContext;
    private HashSet<String> cookies;
    private String cookieString;

    public AddCookiesInterceptor(Context context) {
        this.mContext = context;
    }

    public void setCookies(HashSet<String> cookies) {
        this.cookies = cookies;
    }

    public void setCookieString(String cookieString) {
        this.cookieString = cookieString;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        StringBuilder sb = new StringBuilder();
        // HashSet order is not fixed, so {"a=1", "b=2"} may be sent as "a=1; b=2" or as "b=2;
        // a=1".
        if (cookies != null) {
            for (String cookie : cookies) {
                if (sb.length() > 0) sb.append("; ");
                sb.append(cookie);
            }
        }
        // The cookie string is sent only when no set was given, so a cookie does not go twice.
        if (sb.length() == 0 && cookieString != null && !cookieString.isEmpty()) sb.append(cookieString);
        // header() replaces any Cookie header the request already had, and with no cookies the
        // request goes out unchanged.
        if (sb.length() > 0) builder.header("Cookie", sb.toString());
        return chain.proceed(builder.build());
    }
}
