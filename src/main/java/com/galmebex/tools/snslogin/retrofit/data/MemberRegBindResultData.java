/*
 * Holds a member result with status, message, account, email, active service, a completion flag
 * and a cookie string, plus a nested request description without accessors. There is no toString
 * override, so logging an instance prints Object's default class name and hash.
 */
package com.galmebex.tools.snslogin.retrofit.data;

import com.google.gson.annotations.SerializedName;

public class MemberRegBindResultData {

    private String status;
    private String message;
    private String account;
    private String email;
    private String activeService;
    /**
     * The completion flag is a string, not a boolean, so callers compare text values.
     */
    private String isComplete;
    /**
     * A single cookie string with no cookie set beside it.
     */
    private String cookie;
    /**
     * No accessor reads or writes this field, so only field-level mapping can fill it.
     */
    private RequestBean request;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public String getActiveService() {
        return activeService;
    }

    public void setActiveService(String activeService) {
        this.activeService = activeService;
    }

    public String getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(String isComplete) {
        this.isComplete = isComplete;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Same shape as in the other result classes: params plus cookie and cookie2 groups with
     * matching fields. Only date is public.
     */
    public static class RequestBean {
        public String date;

        /**
         * SerializedName pins the keys cookie2 and cookie, regardless of naming policy.
         */
        @SerializedName("cookie2")
        private Cookie2Bean cookie2;

        private ParamsBean params;

        @SerializedName("cookie")
        private CookieBean cookie;

        public static class ParamsBean {
            private String password;
            private String accessToken;
            private String site;
            /**
             * Keeps the key fixed as email under any Gson naming policy.
             */
            @SerializedName("email")
            private String email;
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
