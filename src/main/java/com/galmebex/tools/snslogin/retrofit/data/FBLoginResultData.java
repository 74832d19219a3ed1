/*
 * Carries the result of a login call and turns it into WebMemberData. parseForWebMemberData copies
 * this object's fields and pulls name, avatar, udnmember and um2 out of the cookie string. Any
 * non-null values found in cookieSet then replace those four. newParseForWebMemberData instead
 * reads a JSON object directly: it takes service, udnmember and um2 from its nested cookies object
 * and rebuilds a cookie string through getCookies. The status constants are strings for comparison
 * with the status field, and the nested request beans only declare fields.
 */
package com.galmebex.tools.snslogin.retrofit.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;
import com.galmebex.tools.snslogin.member.WebMemberData;
import com.galmebex.tools.snslogin.retrofit.ApiHelper;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class FBLoginResultData {
    /**
     * Status values are strings, so compare them with equals rather than ==.
     */
    public static final String STATUS_SUCCESS = "200";
    public static final String STATUS_ERROR_CUSTOM = "error";
    public static final String STATUS_FB_000 = "004";
    public static final String STATUS_FB_001 = "005";
    public static final String STATUS_FB_002 = "006";

    // Error code info
    public static final String STATUS_ERROR_001 = "001";
    public static final String STATUS_ERROR_002 = "002";
    public static final String STATUS_ERROR_003 = "003";
    public static final String NO_EMAIL = "noEmail";

    private String uid;

    private String appID;

    private String token_for_business;

    private String message;

    private String account;

    private String email;

    private String activeService;

    private String status;

    private String access_token;

    /**
     * Cookie string from which parseForWebMemberData reads fg_user, fg_avatar, udnmember and um2
     * by key.
     */
    private String cookies;

    /**
     * When this set is non-null, values found in it win over those read from the cookies string.
     */
    private HashSet<String> cookieSet;

    private RequestBean request;

    // 由登入結果組出 WebMemberData，cookie 字串中的會員資訊一併解析
    public static WebMemberData parseForWebMemberData(FBLoginResultData data) {
        // The string pass runs first and fills every field, and the set pass below only
        // overwrites, so this order matters.
        WebMemberData webData = new WebMemberData();
        String urlCookie = data.getCookie();
        webData.setStatus(data.getStatus());
        webData.setMessage(data.getMessage());
        webData.setName(ApiHelper.getCookie(urlCookie, "fg_user"));
        webData.setAvatar(ApiHelper.getCookie(urlCookie, "fg_avatar"));
        webData.setTokenBusiness(data.getToken_for_business());
        webData.setActiveService(data.getActiveService());
        webData.setEmail(data.getEmail());
        // The raw cookie string is kept whole alongside the values extracted from it.
        webData.setCookies(data.getCookie());
        webData.setUdnMember(ApiHelper.getCookie(urlCookie, "udnmember"));
        webData.setUm2(ApiHelper.getCookie(urlCookie, "um2"));
        webData.setAccount(data.getAccount());

        // HashSet<String> Cookie 中有值時，覆蓋由 cookie 字串取得的值
        HashSet<String> cookieSet = data.getCookieSet();
        // A null set leaves all string-derived values in place and gives webData no cookie set.
        if (cookieSet != null) {
            webData.setCookieSet(cookieSet);

            String url_fg_user = ApiHelper.getCookieFromSet(cookieSet, "fg_user");
            // Only a non-null lookup replaces the name: a string with fg_user=A and a set where
            // getCookieFromSet returns null for fg_user keeps A.
            if (url_fg_user != null) webData.setName(url_fg_user);

            String url_fg_avatar = ApiHelper.getCookieFromSet(cookieSet, "fg_avatar");
            if (url_fg_avatar != null) webData.setAvatar(url_fg_avatar);

            String url_udnmember = ApiHelper.getCookieFromSet(cookieSet, "udnmember");
            if (url_udnmember != null) webData.setUdnMember(url_udnmember);

            String url_um2 = ApiHelper.getCookieFromSet(cookieSet, "um2");
            if (url_um2 != null) webData.setUm2(url_um2);
        }

        return webData;
    }

    // 由登入 api 回傳的 JSON 組出 WebMemberData
    public static WebMemberData newParseForWebMemberData(JSONObject jsonToken) throws JSONException {
        WebMemberData webData = new WebMemberData();
        try {
            // org.json getJSONObject and getString throw JSONException when a key is missing, so
            // any absent field aborts the whole parse.
            JSONObject cookies = jsonToken.getJSONObject("cookies");

            webData.setStatus(jsonToken.getString("return_code"));
            webData.setMessage(jsonToken.getString("return_message"));
            webData.setTokenBusiness(jsonToken.getString("token_for_business"));
            // The active service comes from the nested cookies object, not from the top level.
            webData.setActiveService(cookies.getString("service"));
            webData.setEmail(jsonToken.getString("email"));
            // getCookies catches its own errors and may return an empty string, but the udnmember
            // read just after still throws if that key is missing.
            webData.setCookies(getCookies(cookies));
            webData.setUdnMember(cookies.getString("udnmember"));
            webData.setUm2(cookies.getString("um2"));
            webData.setAccount(jsonToken.getString("account"));

        } catch (JSONException e) {
            // The partly filled webData is dropped, and only the exception reaches the caller.
            e.printStackTrace();
            // The caller cancels the sign-in rather than keep a member with fields missing.
            throw e;
        }
        return webData;
    }

    /**
     * Builds one cookie string from seven keys of the JSON object, writing each as name=value
     * followed by the same Domain and Path attributes.
     */
    public static String getCookies(JSONObject cookies) {
        // The single assignment below happens only after the whole concatenation, so the result
        // stays empty unless every getString succeeds. One missing key, such as udngold, yields an
        // empty string, never a partial one.
        String transCookies = "";
        try {
            transCookies = "membercenter=" + cookies.getString("membercenter") + ";Domain=.member-site.example;Path=/;"
                    + "service=" + cookies.getString("service") + ";Domain=.member-site.example;Path=/;"
                    + "udnemail=" + cookies.getString("udnemail") + ";Domain=.member-site.example;Path=/;"
                    + "udngold=" + cookies.getString("udngold") + ";Domain=.member-site.example;Path=/;"
                    + "udnland=" + cookies.getString("udnland") + ";Domain=.member-site.example;Path=/;"
                    + "udnmember=" + cookies.getString("udnmember") + ";Domain=.member-site.example;Path=/;"
                    + "um2=" + cookies.getString("um2") + ";Domain=.member-site.example;Path=/;";

        } catch (JSONException e) {
            // Errors are logged, not rethrown, so callers see only an empty result.
            e.printStackTrace();
        }
        return transCookies;
    }

    /**
     * The getter and setter are camel case, but the field is named access_token.
     */
    public String getAccessToken() {
        return access_token;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getToken_for_business() {
        return token_for_business;
    }

    public void setToken_for_business(String token_for_business) {
        this.token_for_business = token_for_business;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Reads the cookies field; the singular name appears only on the accessors.
     */
    public String getCookie() {
        return cookies;
    }

    public void setCookie(String cookies) {
        this.cookies = cookies;
    }

    public HashSet<String> getCookieSet() {
        return cookieSet;
    }

    public void setCookieSet(HashSet<String> cookieSet) {
        this.cookieSet = cookieSet;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getActiveService() {
        return activeService;
    }

    public void setActiveService(String activeService) {
        this.activeService = activeService;
    }

    @NonNull
    @Override
    public String toString() {
        // Leaves out cookieSet and request, so a log line shows only the cookie string.
        return "uid: " + getUid() + ",\n appId: " + getAppID() + ",\n token_for_business: " + getToken_for_business() +
                ",\n message: " + getMessage() + ",\n account: " + getAccount() + ",\n email: " + getEmail() +
                ",\n activeService: " + getActiveService() + ",\n status: " + getStatus() + ",\n cookies: " + getCookie();
    }

    /**
     * Nested request description: params plus two cookie groups with identical field lists. Only
     * date is public, and none of the fields has accessors.
     */
    public static class RequestBean {
        private ParamsBean params;
        /**
         * SerializedName fixes the Gson key as cookies, whatever field naming policy is set.
         */
        @SerializedName("cookies")
        private CookiesBean cookies;

        @SerializedName("cookie2")
        private Cookie2Bean cookie2;

        public String date;

        public static class CookiesBean {
            private String csrfToken;
            private String domain;
            private String path;
            private String f_accessToken;
            private String isMoneyMember;
            private String isMoneyMemberCheck;
        }

        public static class ParamsBean {
            private String accessToken;
            private String password;
            private String site;
            /**
             * Pins the Gson key to email, regardless of naming policy.
             */
            @SerializedName("email")
            private String email;
            private String openid;
            private String source;
        }

        public static class Cookie2Bean {
            private String csrfToken;
            private String domain;
            private String path;
            private String f_accessToken;
            private String isMoneyMember;
            private String isMoneyMemberCheck;
        }


    }
}
