/*
 * Holds the member module's process-wide settings as static fields: the server switches, the log
 * and click-source strings of the current attempt, the Google client id, the type and status
 * codes, and the API addresses. The mutable statics are shared by every caller, so a value one
 * page sets is what every later reader sees until it is set again. FBLogin and UdnLogin pass their
 * login type code to MemberLoginTask. ForgotPasswordActivity reads isOfficial and the
 * forgot-password check type.
 */
package com.galmebex.tools.snslogin;

import com.facebook.login.LoginManager;

/**
 * Settings shared by the member module: the member API addresses, the status codes they answer,
 * the login and alert types, and the switch between the official and the test servers.
 */
public class PublicVariable {

    /** false selects the test servers of the social login APIs */
    public static boolean isOfficial = true;
    /** false selects the test member record APIs */
    public static boolean udn_mobile_official_api = true;

    /** Step codes of one login attempt, collected for the login log */
    public static String memberLoginLogString = "";
    /** Where the last login began (udn, fb, google, line), for the tag manager */
    public static String clickFrom = "";

    /** Server client id the Google sign-in asks an ID token for */
    public static String requestIdToken = "";
    /**
     * A fixed request code; any result handler must compare against this same value.
     */
    public static final int RC_SIGN_IN = 9001;

    // login types
    public static final int login_type_udn = 0;
    /**
     * The codes 0, 1 and 2 tell MemberLoginTask which kind of credentials its params map carries,
     * for example an access_token for Facebook.
     */
    public static final int login_type_google = 1;
    public static final int login_type_facebook = 2;

    // alert types
    public static final int alert_type_email_is_empty = 0;
    /**
     * Alert codes run from 0 to 6 with no gaps, one per failed input check.
     */
    public static final int alert_type_password_is_empty = 1;
    public static final int alert_type_phone_is_empty = 2;
    public static final int alert_type_email_format_error = 3;
    public static final int alert_type_password_less_six = 4;
    public static final int alert_type_password_more_twenty = 5;
    public static final int alert_type_phone_format_error = 6;

    // e-mail check types and answers
    public static final int udn_check_email_register_type = 0;
    /**
     * ForgotPasswordActivity passes this type to MemberEmailCheckTask, and registration uses type
     * 0.
     */
    public static final int udn_check_email_forgot_password_type = 1;
    /**
     * Answer codes are compared as strings; "200" here has the same value as
     * udn_loginStatus_Success.
     */
    public static final String udn_check_email_not_found = "001";
    public static final String udn_check_email_already_have = "200";

    /** status of a successful login */
    public static final String udn_loginStatus_Success = "200";
    /** loginStatus of a session that timed out */
    public static final String udn_login_status_timeout_code = "401";

    // member API
    public static final String udn_login_url = "https://member-live.example/member/wbs/MemberAppLogin";
    /**
     * The Google and Facebook addresses share one host and path prefix, while the login and
     * register addresses use a different host.
     */
    public static final String udn_google_auth_url = "https://member-api.example/udn_fb_member/google/login";
    public static final String udn_facebook_auth_url = "https://member-api.example/udn_fb_member/fb/login";
    public static final String udn_member_profile_url = "https://member-api.example/udn_fb_member/member/profile";
    public static final String udn_check_email_api = "https://member-api.example/member/wbs/MemberChkEmail";
    public static final String udn_register_account_api = "https://member-live.example/member/wbs/MemberRegister";
    public static final String udn_member_login_record_api = "https://member-api.example/udn_fb_member/app/login_record";
    /**
     * Each of the three app record APIs has a _test twin with the same path on a development host,
     * picked by udn_mobile_official_api.
     */
    public static final String udn_member_login_record_api_test = "https://member-api-dev.example/udn_fb_member/app/login_record";
    public static final String udn_get_member_data_api = "https://member-api.example/udn_fb_member/app/member_data";
    public static final String udn_get_member_data_api_test = "https://member-api-dev.example/udn_fb_member/app/member_data";
    public static final String udn_start_app_record_api = "https://member-api.example/udn_fb_member/app/start_app";
    public static final String udn_start_app_record_api_test = "https://member-api-dev.example/udn_fb_member/app/start_app";

    /**
     * A plain static assignment; the value stays until the next login sets it again.
     */
    public static void setClickFrom(String from) {
        clickFrom = from;
    }

    /** Ends the Facebook session, so that no token is kept between two attempts */
    public static void facebook_logout() {
        // Goes through the SDK's LoginManager singleton, the same instance FBLogin registers its
        // callback on.
        LoginManager.getInstance().logOut();
    }
}
