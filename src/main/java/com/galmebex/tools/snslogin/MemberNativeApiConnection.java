/*
 * Builds member API URLs for each site. getDomain picks a host from the site name and IsLive, and
 * each public method appends the path for that site. Only the two known site names can get a URL;
 * any other site, or a known site without that endpoint, gets an empty string. Site must not be
 * null, because each method calls Site.equals on it.
 */
package com.galmebex.tools.snslogin;

public class MemberNativeApiConnection {

    /**
     * Site names the public methods compare against; any other value yields no URL.
     */
    private static final String EDN_SITE_NAME = "app_money_edn";
    private static final String UDN_NEWS_SITE_NAME = "app_udnnews";
    private static final String TAG = "MemberNativeApiConnect";

    /**
     * BaseUrlExp
     * GUEST_LOGIN	/member/wbs/GuestLogin
     * APPLE_LOGIN	/member/wbs/AppleLogin
     * FB_LOGIN     /api/v1/app/FBLogin    ／ /member/wbs/FBLogin
     * MEMBER_REG_BIND	/api/v1/app/MemberRegBind  ／ /member/wbs/MemberRegBind
     * MEMBER_BIND	/api/v1/app/MemberBind  ／ /member/wbs/MemberBind
     * MEMBER_CANCEL_BIND	/member/wbs/MemberCancelBind
     * MEMBER_CHK_EMAIL	/api/v1/app/MemberChkEmail  ／ /member/wbs/MemberChkEmail
     * MEMBER_PASSWORD	／member_getpassword?app=y ／ /member/memberPassword.jsp
     */



    /**
     * 訪客登入 api/GuestLogin
     */
    public static String GUEST_LOGIN(String Site , boolean IsLive) {

        // The host is resolved before the site check; for an unknown site this is only the scheme,
        // and it is thrown away below.
        String BUri = "https://" + getDomain(Site , IsLive);

        // Only the news site has a guest login; EDN and unknown sites get an empty string.
        if (Site.equals(UDN_NEWS_SITE_NAME))  {

            BUri += "/member/wbs/GuestLogin";

        }
        else if (Site.equals(EDN_SITE_NAME)){

            BUri = "";
        }else {
            BUri = "";
        }
        return BUri;
    }



    /**
     * FB登入 api/FBLogin
     */
    public static String FB_LOGIN(String Site , boolean IsLive) {

        String BUri = "https://" + getDomain(Site , IsLive);

        // FB login exists on both sites, each with its own path prefix.
        if (Site.equals(UDN_NEWS_SITE_NAME))  {

            BUri += "/member/wbs/FBLogin";

        }
        else if (Site.equals(EDN_SITE_NAME)){

            BUri += "/api/v1/app/FBLogin";
        }else {
            BUri = "";
        }


        return BUri;
    }



    /**
     * Apple登入 api/AppleLogin
     */
    public static String APPLE_LOGIN(String Site , boolean IsLive) {

        // As in GUEST_LOGIN, only the news site has this endpoint.
        String BUri = "https://" + getDomain(Site , IsLive);

        if (Site.equals(UDN_NEWS_SITE_NAME))  {

            BUri += "/member/wbs/AppleLogin";

        }
        else if (Site.equals(EDN_SITE_NAME)){

            BUri = "";
        }else {
            BUri = "";
        }


        return BUri;
    }



    /**
     * 註冊／綁定帳號 ／api/MemberRegBind
     */
    public static String MEMBER_REG_BIND(String Site , boolean IsLive) {

        // Both sites support registration binding, each with its own path prefix.
        String BUri = "https://" + getDomain(Site , IsLive);

        if (Site.equals(UDN_NEWS_SITE_NAME))  {

            BUri += "/member/wbs/MemberRegBind";

        }
        else if (Site.equals(EDN_SITE_NAME)){

            BUri += "/api/v1/app/MemberRegBind";
        }else {
            BUri = "";
        }


        return BUri;
    }



    /**
     * 綁定帳號 ／api/MemberBind
     */
    public static String MEMBER_BIND(String Site , boolean IsLive) {

        // Same pattern as MEMBER_REG_BIND.
        String BUri = "https://" + getDomain(Site , IsLive);

        if (Site.equals(UDN_NEWS_SITE_NAME))  {

            BUri += "/member/wbs/MemberBind";

        }
        else if (Site.equals(EDN_SITE_NAME)){

            BUri += "/api/v1/app/MemberBind";
        }else {
            BUri = "";
        }


        return BUri;
    }



    /**
     * 解綁帳號／api/MemberCancelBind
     */
    public static String MEMBER_CANCEL_BIND(String Site , boolean IsLive) {

        // News site only; EDN gets an empty string, as in GUEST_LOGIN.
        String BUri = "https://" + getDomain(Site , IsLive);

        if (Site.equals(UDN_NEWS_SITE_NAME))  {

            BUri += "/member/wbs/MemberCancelBind";

        }
        else if (Site.equals(EDN_SITE_NAME)){

            BUri = "";
        }else {
            BUri = "";
        }


        return BUri;
    }



    /**
     * 檢查 FB email 在會員資料
     */
    public static String MEMBER_CHK_EMAIL(String Site , boolean IsLive) {

        // Both sites have this check; for example, EDN with IsLive true gives the live EDN host
        // plus the app API path.
        String BUri = "https://" + getDomain(Site , IsLive);
        if (Site.equals(UDN_NEWS_SITE_NAME))  {

            BUri += "/member/wbs/MemberChkEmail";

        }
        else if (Site.equals(EDN_SITE_NAME)){

            BUri += "/api/v1/app/MemberChkEmail";
        }else {
            BUri = "";
        }

        return BUri;
    }



    /**
     * 重設密碼
     */
    public static String MEMBER_PASSWORD(String Site , boolean IsLive) {

        String BUri = "https://" + getDomain(Site , IsLive);
        if (Site.equals(UDN_NEWS_SITE_NAME))  {

            BUri += "/member/memberPassword.jsp";

        }
        else if (Site.equals(EDN_SITE_NAME)){

            // Replaces the prefix built above with a complete URL chosen by IsLive, on the same
            // hosts that getDomain gives for EDN.
            if (IsLive){
                BUri = "https://money.example/member/member_getpassword?app=y";
            }else{
                BUri = "https://lab2-money.example/member/member_getpassword?app=y";
            }
        }else {
            BUri = "";
        }
        return BUri;
    }



    /**
     * Host name without a scheme for the site and environment; an unknown site returns an empty
     * string, which the callers then discard.
     */
    private static String getDomain(String Site , boolean IsLive){

        String Domain = "";

        if (Site.equals(UDN_NEWS_SITE_NAME))  {


            if (IsLive){
                Domain = "member-live.example";
            }else{
                Domain = "member-new.example";
            }

        }
        else if (Site.equals(EDN_SITE_NAME)){

            if (IsLive){
                Domain = "money.example";
            }else{
                Domain = "lab2-money.example";
            }
        }

        return Domain;
    }

}
