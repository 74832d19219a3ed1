/*
 * Splits a full API address into a scheme-and-authority base and a relative path with its query.
 * Load then needs three steps in order: setHttpClient (optional), initRetrofit with the base, and
 * one of the call methods with the path. Each call method returns an RxJava Observable from
 * MemberApiService, and the request is sent only when it is subscribed.
 */
package com.galmebex.tools.snslogin.retrofit;

import android.net.Uri;

import com.galmebex.tools.snslogin.retrofit.data.FBLoginResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberBindResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberChkEmailResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberRegBindResultData;

import appbase.App2;

import io.reactivex.Observable;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Splits an API address into host and path, and runs the member API's calls through Retrofit.
 * The host goes through App2.rewriteUrl, so the books.server setting points the calls at the local
 * server.
 */
public class ApiManager {

    /** "https://host/a/b?c" gives "https://host/" */
    public static String getUrlDomain(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
    }

    /** "https://host/a/b?c" gives "a/b?c", relative to the domain */
    public static String getUrlPath(String url) {
        Uri uri = Uri.parse(url);
        // An address with no path gives an empty path, which resolves to the base itself.
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        // Dropping the leading '/' makes Retrofit resolve the path against the base URL; with a
        // leading '/' it would resolve against the host root and lose any base path.
        if (path.startsWith("/")) path = path.substring(1);
        // Only the query is kept; a #fragment is dropped.
        return uri.getEncodedQuery() == null ? path : path + "?" + uri.getEncodedQuery();
    }

    public static class Load {
        private OkHttpClient client;
        /**
         * Null until initRetrofit runs, so calling a get method first throws NullPointerException.
         */
        private MemberApiService service;

        public Load setHttpClient(OkHttpClient client) {
            this.client = client;
            return this;
        }

        public Load initRetrofit(String host) {
            String baseUrl = App2.rewriteUrl(host);
            // Retrofit rejects a base URL that does not end in '/', so one is added when missing.
            if (!baseUrl.endsWith("/")) baseUrl += "/";
            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // The client is read here, so setHttpClient has no effect once initRetrofit has run;
            // without a client, Retrofit uses its default client with no cookies or interceptors.
            if (client != null) builder.client(client);
            service = builder.build().create(MemberApiService.class);
            return this;
        }

        public Observable<Response<FBLoginResultData>> getFBLoginResultObe(String path, String token, String site) {
            // The path is a relative one from getUrlPath, resolved against the base given to
            // initRetrofit.
            return service.fbLogin(path, token, site);
        }

        public Observable<Response<MemberChkEmailResultData>> getMemberChkEmailResultObe(String path, String chkForUpdateInfo, String email, String openid) {
            return service.memberChkEmail(path, chkForUpdateInfo, email, openid);
        }

        public Observable<Response<MemberBindResultData>> getMemberBindResultObe(String path, String email, String password, String site, String source, String openid) {
            return service.memberBind(path, email, password, site, source, openid);
        }

        /**
         * The three overloads differ only in their number of String parameters (4, 8 and 6), and
         * each maps to the memberRegBind variant with the same fields.
         */
        public Observable<Response<MemberRegBindResultData>> getMemberRegBindResultObe(String path, String site, String memberId, String deviceId) {
            return service.memberRegBind(path, site, memberId, deviceId);
        }

        public Observable<Response<MemberRegBindResultData>> getMemberRegBindResultObe(String path, String password, String email, String mobile, String site,
                                                                                        String source, String openid, String isReceive) {
            return service.memberRegBind(path, password, email, mobile, site, source, openid, isReceive);
        }

        public Observable<Response<MemberRegBindResultData>> getMemberRegBindResultObe(String path, String mobile, String site, String source, String openid,
                                                                                        String isReceive) {
            return service.memberRegBind(path, mobile, site, source, openid, isReceive);
        }
    }
}
