/*
 * Holds a check result with message, status, a cookie string and an optional cookie set, plus a
 * nested request description without accessors.
 */
package com.galmebex.tools.snslogin.retrofit.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.HashSet;

public class MemberChkEmailResultData {

    private String message;
    /**
     * Status is a string, so compare it with equals.
     */
    private String status;
    private String cookie;
    /**
     * A set of cookie entries kept next to the single string; neither is derived from the other
     * here.
     */
    private HashSet<String> cookieSet;
    /**
     * Has no accessors, so only field-level mapping can fill it.
     */
    private RequestBean request;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public HashSet<String> getCookieSet() {
        return cookieSet;
    }

    public void setCookieSet(HashSet<String> cookieSet) {
        this.cookieSet = cookieSet;
    }

    @NonNull
    @Override
    public String toString() {
        // Starts with a newline so that every label, including message, sits on its own line.
        // cookieSet and request are omitted.
        return "\n message: " + getMessage() + "\n status: " + getStatus() + "\n cookie: " + getCookie();
    }

    /**
     * Params plus cookie and cookie2 groups with identical fields; only date is public.
     */
    public static class RequestBean {
        public String date;

        @SerializedName("cookie2")
        private Cookie2Bean cookie2;

        private ParamsBean params;

        @SerializedName("cookie")
        private CookieBean cookie;

        public static class ParamsBean {
            private String password;
            private String site;
            /**
             * Keeps the key fixed as email, regardless of Gson naming policy.
             */
            @SerializedName("email")
            private String email;
            private String accessToken;
            private String openid;
            private String source;
        }

        public static class CookieBean {
            private String csrfToken;
            private String domain;
            private String path;
            private String f_accessToken;
            private String isMoneyMember;
            private String isMoneyMemberCheck;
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
