/*
 * Static lookup of member-service endpoint URLs for login pages, SNS sign-in, account binding and
 * profile calls. Each method takes IsLive and returns a fixed string; most pick a live host when
 * it is true and another host otherwise. No method reads or keeps any state.
 */
package com.galmebex.tools.snslogin;

public class MemberApiConnection {

    /**
     * Login page with the reading site id in the query; true picks the live host.
     */
    public static String BOOK_NATIVE_MODE_UDN_MEMBER_LOGIN_URL(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/login.jsp?site=app_reading&app=ya";
        }else{
            return "https://member-new.example/member/login.jsp?site=app_reading&app=ya";
        }
    }


    /**
     * Same page and parameters as the reading login, with the ccstore site id instead.
     */
    public static String CCSTORE_NATIVE_MODE_UDN_MEMBER_LOGIN_URL(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/login.jsp?site=app_ccstore&app=ya";
        }else{
            return "https://member-new.example/member/login.jsp?site=app_ccstore&app=ya";
        }
    }


    /**
     * News-site login; when not live it uses a different host from the reading and ccstore logins.
     */
    public static String NEWS_NATIVE_MODE_UDN_MEMBER_LOGIN_URL(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/login.jsp?site=app_udnnews&app=ya";
        }else{
            return "https://member-newcas.example/member/login.jsp?site=app_udnnews&app=ya";
        }
    }

    /**
     * Login page with no site parameter, only the app flag.
     */
    public static String NEWS_MEMBER_LOGIN_URL(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/login.jsp?app=y";
        }else{
            return "https://member.example/member/login.jsp?app=y";
        }
    }

    public static String NEWS_NATIVE_MODE_FB_MEMBER_LOGIN_FINISH_URL(boolean IsLive){
        return "https://member-new.example/member/wbs/MemberAppLogin";
    }

    public static String NEWS_NATIVE_MODE_GOOGLE_MEMBER_LOGIN_FINISH_URL(boolean IsLive){
        return "";
    }

    /**
     * Starts FB sign-in for the news site; only the host depends on IsLive.
     */
    public static String NEWS_NATIVE_MODE_FB_MEMBER_LOGIN_URL(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/wbs/FB2Auth?site=app_udnnews";
        }else{
            return "https://member-new.example/member/wbs/FB2Auth?site=app_udnnews";
        }
    }

    /**
     * EDN login page; it sits on a separate pair of hosts from the member pages and has its own
     * path.
     */
    public static String EDN_MEMBER_LOGIN_URL(boolean IsLive){
        if (IsLive){
            return "https://money.example/member/member_login?app=y";
        }else{
            return "https://lab7-money.example/member/member_login?app=y";
        }
    }

    /**
     * EDN FB sign-in is an API path rather than a page, and its non-live host is shared with
     * EDN_NATIVE_MODE_GOOGLE_MEMBER_LOGIN_URL.
     */
    public static String EDN_NATIVE_MODE_FB_MEMBER_LOGIN_URL(boolean IsLive){
        if (IsLive){
            return "https://money.example/api/v1/user/login/facebookAuth";
        }else{
            return "https://lab2-money.example/api/v1/user/login/facebookAuth";
        }
    }


    public static String EDN_NATIVE_MODE_GOOGLE_MEMBER_LOGIN_URL(boolean IsLive){
        if (IsLive){
            return "";
        }else{
            return "https://lab2-money.example/api/v1/user/login/googleAuth";
        }
    }


    /**
     * Google counterpart of NEWS_NATIVE_MODE_FB_MEMBER_LOGIN_URL, with the same hosts and site
     * parameter but a different auth path.
     */
    public static String NEWS_NATIVE_MODE_GOOGLE_MEMBER_LOGIN_URL(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/wbs/Google2Auth?site=app_udnnews";
        }else{
            return "https://member-new.example/member/wbs/Google2Auth?site=app_udnnews";
        }
    }

    public static String READING_MEMBER_LOGIN_RESULT(boolean IsLive){
        if (IsLive){
            return "https://member-new.example/membernew/wbs/MemberAppLogin";
        }else{
            return "https://member-new.example/membernew/wbs/MemberAppLogin";
        }
    }

    /**
     * Login result endpoint on the live member host or the plain member host.
     */
    public static String MEMBER_UDN_LOGIN_RESULT(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/wbs/MemberAppLogin";
        }else{
            return "https://member.example/member/wbs/MemberAppLogin";
        }
    }

    /**
     * SNS settings page on the member hosts; FACEBOOK_ACTIVE_ACCOUNT,
     * FACEBOOK_ACTIVE_OTHERS_ACCOUNT and FACEBOOK_ACTIVE_UDN_ACCOUNT use the same pair of hosts
     * with different processing paths.
     */
    public static String FACEBOOK_LOGIN_RESULT(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/sns_set.jsp";
        }else{
            return "https://member.example/member/sns_set.jsp";
        }
    }

    /**
     * Same host pair as FACEBOOK_LOGIN_RESULT; only the path differs.
     */
    public static String FACEBOOK_ACTIVE_ACCOUNT(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/ProcessSnsLogin";
        }else{
            return "https://member.example/member/ProcessSnsLogin";
        }
    }


    /**
     * Only the last path segment differs from FACEBOOK_ACTIVE_ACCOUNT.
     */
    public static String FACEBOOK_ACTIVE_OTHERS_ACCOUNT(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/ProcessMember";
        }else{
            return "https://member.example/member/ProcessMember";
        }
    }


    /**
     * Only the last path segment differs from FACEBOOK_ACTIVE_ACCOUNT.
     */
    public static String FACEBOOK_ACTIVE_UDN_ACCOUNT(boolean IsLive){
        if (IsLive){
            return "https://member-live.example/member/ProcessSnsSave";
        }else{
            return "https://member.example/member/ProcessSnsSave";
        }
    }


    public static String NEWS_REMOVE_BINDING_URL(boolean IsLive){
        if (IsLive){
            return "https://member.example/member/sns_cancel.jsp";
        }else{
            return "https://member-new.example/member/sns_cancel.jsp";
        }
    }

    /**
     * From here on, each endpoint sits under one shared API path prefix on a live or dev API host
     * and differs only in the segments that follow it.
     */
    public static String FbLoginCheck(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/fb/login";
        }else{
            return "https://member-api-dev.example/udn_fb_member/fb/login";
        }
    }

    /**
     * Binding counterpart of FbLoginCheck on the same hosts.
     */
    public static String FbLoginBinding(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/member-binding";
        }else{
            return "https://member-api-dev.example/udn_fb_member/member-binding";
        }
    }


    /**
     * Same API path prefix as FbLoginCheck, with a google segment in place of fb.
     */
    public static String GoogleLoginCheck(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/google/login";
        }else{
            return "https://member-api-dev.example/udn_fb_member/google/login";
        }
    }


    /**
     * Binding counterpart of GoogleLoginCheck; its last segment is binding, unlike
     * FbLoginBinding's member-binding.
     */
    public static String GoogleLoginBinding(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/google/binding";
        }else{
            return "https://member-api-dev.example/udn_fb_member/google/binding";
        }
    }


    /**
     * Same shape as GoogleLoginCheck, with a line segment instead.
     */
    public static String lineLoginCheck(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/line/login";
        }else{
            return "https://member-api-dev.example/udn_fb_member/line/login";
        }
    }


    /**
     * Binding counterpart of lineLoginCheck.
     */
    public static String lineLoginBinding(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/line/binding";
        }else{
            return "https://member-api-dev.example/udn_fb_member/line/binding";
        }
    }


    /**
     * The member-account endpoints start here: same hosts, with a member segment after the prefix.
     */
    public static String AuthMobileCode(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/member/authMobileCode";
        }else{
            return "https://member-api-dev.example/udn_fb_member/member/authMobileCode";
        }
    }


    /**
     * Profile endpoint under that member segment.
     */
    public static String Profile(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/member/profile";
        }else{
            return "https://member-api-dev.example/udn_fb_member/member/profile";
        }
    }

    /**
     * Email-verification resend path under the member segment.
     */
    public static String ResendVerifyEmail(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/member/resendVerifyEmail";
        }else{
            return "https://member-api-dev.example/udn_fb_member/member/resendVerifyEmail";
        }
    }


    /**
     * Phone counterpart of ResendVerifyEmail.
     */
    public static String ResendVerifyPhone(boolean IsLive){
        if (IsLive){
            return "https://member-api.example/udn_fb_member/member/resendVerifyPhone";
        }else{
            return "https://member-api-dev.example/udn_fb_member/member/resendVerifyPhone";
        }
    }



}
