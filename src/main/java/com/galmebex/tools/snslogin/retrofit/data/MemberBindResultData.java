/*
 * Plain holder for a member result with status, message, account, email, active service and one
 * cookie string. It also holds a nested request description that has no accessors. toString
 * formats the top-level fields for logs.
 */
package com.galmebex.tools.snslogin.retrofit.data;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class MemberBindResultData {

    /**
     * Status is a string, so compare it with equals.
     */
    private String status;
    private String message;
    private String account;
    private String email;
    private String activeService;
    /**
     * A single cookie string; unlike the login result, there is no cookie set beside it.
     */
    private String cookie;
    /**
     * No getter or setter reads this field, so only field-level mapping such as Gson's can fill
     * it.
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

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    @NonNull
    @Override
    public String toString() {
        // Each field after the first begins on a new line, and request is left out.
        return "status: " + getStatus() + ",\n message: " + getMessage() + ",\n account: " + getAccount()
                + ",\n email: " + getEmail() + ",\n activeService: " + getActiveService() + ",\n cookie: " + getCookie();
    }

    /**
     * Same shape as the other result classes: params plus cookie and cookie2 groups whose fields
     * match.
     */
    public static class RequestBean {
        public String date;

        /**
         * SerializedName fixes the JSON keys cookie2 and cookie below, regardless of naming
         * policy.
         */
        @SerializedName("cookie2")
        private Cookie2Bean cookie2;

        private ParamsBean params;

        @SerializedName("cookie")
        private CookieBean cookie;

        public static class ParamsBean {
            private String password;
            private String site;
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
