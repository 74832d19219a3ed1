/*
 * Builds OkHttp clients for the member API calls, with 30-second timeouts, optional interceptors
 * and, if chosen, a cookie jar backed by the WebView CookieManager. It also reads "name=value"
 * cookies from Retrofit responses and cookie strings, and hashes strings with MD5 into 32 hex
 * digits. The cookie sets it returns can be passed to AddCookiesInterceptor.setCookies.
 */
package com.galmebex.tools.snslogin.retrofit;

import android.content.Context;
import android.webkit.CookieManager;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Response;

/**
 * Builds the OkHttp client of the member API calls, reads the member cookies of their replies,
 * and hashes ids with MD5.
 */
public class ApiHelper {

    /** Cookie type of a client that shares its cookies with the WebView's CookieManager */
    public static final int COOKIE_TYPE_WEBVIEW = 101;

    /**
     * A builder: call setInterceptors and setCookieType before builder(), which reads them once.
     */
    public static class ClinetBuild {
        private final Context mContext;
        private Interceptor[] interceptors;
        /**
         * Defaults to 0, which adds no cookie jar, so OkHttp neither keeps nor sends cookies on
         * its own.
         */
        private int cookieType;

        public ClinetBuild() {
            this(null);
        }

        public ClinetBuild(Context context) {
            this.mContext = context;
        }

        public ClinetBuild setInterceptors(Interceptor... interceptors) {
            this.interceptors = interceptors;
            return this;
        }

        public ClinetBuild setCookieType(int cookieType) {
            this.cookieType = cookieType;
            return this;
        }

        public OkHttpClient builder() {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS);
            if (interceptors != null) {
                for (Interceptor interceptor : interceptors) {
                    // Interceptors run in array order, and null entries are skipped.
                    if (interceptor != null) builder.addInterceptor(interceptor);
                }
            }
            if (cookieType == COOKIE_TYPE_WEBVIEW) builder.cookieJar(new WebViewCookieJar());
            return builder.build();
        }
    }

    /** Keeps the cookies in the WebView's CookieManager, where the web sign-in left them */
    private static final class WebViewCookieJar implements CookieJar {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            CookieManager manager = CookieManager.getInstance();
            // cookie.toString() keeps attributes such as path and expiry, so CookieManager stores
            // them as well.
            for (Cookie cookie : cookies) manager.setCookie(url.toString(), cookie.toString());
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            // CookieManager returns all matching cookies as one "a=1; b=2" string, or null when
            // there are none.
            String cookies = CookieManager.getInstance().getCookie(url.toString());
            if (cookies == null) return result;
            for (String part : cookies.split(";")) {
                // Entries that Cookie.parse cannot read come back as null and are dropped.
                Cookie cookie = Cookie.parse(url, part.trim());
                if (cookie != null) result.add(cookie);
            }
            return result;
        }
    }

    /** The reply's cookies as one "name=value; name2=value2" string */
    public static String getCookies(Response<?> response) {
        StringBuilder sb = new StringBuilder();
        // Joins the entries of getCookieSet, so their order follows the HashSet.
        for (String cookie : getCookieSet(response)) {
            if (sb.length() > 0) sb.append("; ");
            sb.append(cookie);
        }
        return sb.toString();
    }

    /** The reply's cookies as "name=value" entries */
    public static HashSet<String> getCookieSet(Response<?> response) {
        HashSet<String> set = new HashSet<>();
        for (String header : response.headers().values("Set-Cookie")) {
            // Keeps the part before the first ';', so "SID=abc; Path=/; HttpOnly" gives "SID=abc";
            // the same name with two values gives two entries.
            set.add(header.split(";", 2)[0].trim());
        }
        return set;
    }

    /** A cookie string split into its "name=value" entries */
    public static HashSet<String> getCookieSet(String cookie) {
        HashSet<String> set = new HashSet<>();
        // A null string gives an empty set, never null.
        if (cookie == null) return set;
        for (String part : cookie.split(";")) {
            // Blank parts, such as the empty part after a trailing ';', are skipped.
            if (!part.trim().isEmpty()) set.add(part.trim());
        }
        return set;
    }

    /** The value of the named cookie in a cookie string, or null */
    public static String getCookie(String cookie, String name) {
        return getCookieFromSet(getCookieSet(cookie), name);
    }

    /** The value of the named cookie among "name=value" entries, or null */
    public static String getCookieFromSet(HashSet<String> cookieSet, String name) {
        if (cookieSet == null) return null;
        for (String cookie : cookieSet) {
            int eq = cookie.indexOf('=');
            // eq > 0 skips entries with no '=' or an empty name; for example, "a=1; b= 2" with
            // name "b" gives "2", and a repeated name gives whichever entry the set yields first.
            if (eq > 0 && cookie.substring(0, eq).trim().equals(name)) return cookie.substring(eq + 1).trim();
        }
        return null;
    }

    /** 32 lower-case hex digits of the MD5 of str */
    public static String MD5_32bit2(String str) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        // %02x writes a negative byte as its unsigned value, so each of the 16 bytes becomes
        // exactly two digits.
        for (byte b : digest) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    /** The MD5 of str as hex, left-padded with zeros to 32 digits */
    public static String getMD5String(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zeros, so a digest that starts with the byte 00 gives 30
            // digits, and the loop pads it back to 32.
            String hex = new BigInteger(1, digest).toString(16);
            while (hex.length() < 32) hex = "0" + hex;
            return hex;
        } catch (NoSuchAlgorithmException e) {
            // Returns "" where MD5_32bit2 would throw; for the same input, both give the same
            // lower-case 32 digits.
            return "";
        }
    }
}
