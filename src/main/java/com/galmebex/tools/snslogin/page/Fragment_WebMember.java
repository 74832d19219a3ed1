/*
 * Hosts a WebView member login for several site names and turns the result page into a
 * WebMemberData that is saved and reported to a LoginStatusListener. onCreateView reads the
 * arguments, builds member_url in initUrl and configures the WebView. It then either loads the
 * login page at once or, in native mode, shows UDN, Facebook and Google buttons that each load
 * their own URL. Results arrive two ways: onPageFinished injects script that logs the page text
 * with a prefix, which onConsoleMessage parses, and pages may call loginResult on the
 * AndroidEDNFunction interface. Both ways read cookies for a site-specific URL, parse with
 * getMemberData and end in showAlertDialog, then onLogin. The configuration setters write static
 * flags, so they must run before onCreateView and also affect every later instance.
 */
package com.galmebex.tools.snslogin.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galmebex.tools.snslogin.MemberApiConnection;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.analytic.GATools;
import com.galmebex.tools.snslogin.member.WebMemberData;
import com.galmebex.tools.snslogin.sqlite.WebMemberDBHelper;
import com.galmebex.tools.snslogin.view.MemberListActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_WebMember extends Fragment {
    private final static String TAG = "Fragment_WebMember";
    /**
     * Sent as the user agent of every page the member WebView loads; it is applied once in
     * initWebView.
     */
    public static final String USER_AGENT = "Mozilla/5.0 (Linux; Android 4.1.1; Galaxy Nexus Build/JRO03C) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.166 Mobile Safari/535.19";

    // 寫死網址
    private String NEWS_MEMBER_LOGIN_URL = "https://api.member.example/member/login.jsp?app=y";
    private String NEWS_MEMBER_LOGIN_TEST_URL = "https://member.example/member/login.jsp?app=y";

    private static final String EDN_MEMBER_LOGIN_URL_TEST = "https://test-finance.example/member/login?app=y";

    private static final String EDN_MEMBER_LOGIN_DOMAIN_TEST = "test-finance.example/member/login";
    private static final String EDN_MEMBER_RESULT_DOMAIN_TEST = "test-finance.example/member/resultforapp";
    private static final String EDN_MOBILE_MEMBER_RESULT_DOMAIN_TEST = "test-finance.example/api/v1/member/isLogin";

    private static final String EDN_MEMBER_LOGIN_URL = "https://finance.example/member/login?app=y";
    private static final String EDN_MEMBER_LOGIN_DOMAIN = "";
    private static final String EDN_MEMBER_RESULT_DOMAIN = "";
    private static final String EDN_MOBILE_MEMBER_RESULT_DOMAIN = "";

    /**
     * When true, native mode shows a button that loads a bundled asset page, and loginResult
     * accepts bodies without braces and shows them in a dialog before parsing.
     */
    private boolean IS_JAVA_LOGIN_RESULT = false;
    /**
     * Instance flag set by openTestRemoveBindingBtn; in native mode it reveals a button that loads
     * the remove-binding URL in the WebView.
     */
    private boolean IS_REMOVE_BINDING_BTN = false;

    /**
     * These flags are static, so a setter called on one instance changes the URLs chosen by every
     * instance until it is set again. isOldOfficial maps a site name onto the news or EDN flag and
     * passes it to each MemberApiConnection URL builder.
     */
    private static boolean EDN_MEMBER_IS_OFFICIAL = true;
    private static boolean NEWS_MEMBER_IS_OFFICIAL = true;
    private static boolean READING_MEMBER_IS_OFFICIAL = true;
    /**
     * Decides whether onCreateView loads member_url right away (false) or shows the login buttons
     * and waits for a tap (true).
     */
    private static boolean IS_NATIVE_MODE_ENABLE = false;
    private static boolean IS_NATVIE_FB_ENABLE = true;
    private static boolean IS_NATVIE_GOOGLE_ENABLE = true;
    private static boolean IS_ACTION_BAR_ENABLE = false;

    AlertDialog mAlertDialog;
    private LoginStatusListener mLoginListener;

    private String member_url;
    private SharedPreferences settings;
    private WebView memberWebView;

    private LinearLayout nativeLayout;
    private RelativeLayout webOutsideLayout;
    private RelativeLayout member_page_bar_layout;
    private ImageView member_page_bar_close_btn;

    private RelativeLayout nativeUdnLoginBtn;
    private RelativeLayout nativeFbLoginBtn;
    private RelativeLayout nativeGoogleLoginBtn;
    private Button testResultBtn, testRemoveBindingBtn;
    /**
     * Records which entry point opened the WebView. loginResult uses it to pick the URL whose
     * cookies are read and the WebMemberFrom that is set, so every entry method assigns it before
     * loading.
     */
    private String loginFrom = "udn";
    private static final String LOGIN_FROM_UDN = "udn";
    private static final String LOGIN_FROM_FB = "fb";
    private static final String LOGIN_FROM_GOOGLE = "google";

    /**
     * Holds either an empty string or the caller's extra query text with a leading '&'; initUrl
     * appends it to the EDN login URL.
     */
    private String EDN_MEMBER_LOGIN_URL_VALUE = "";

    // 搭配 NEWS_NATIVE_MODE_GOOGLE_MEMBER_LOGIN_URL 使用
    public static final int PAGE_UDN = 0;
    /**
     * With PAGE_GOOGLE, onActivityCreated goes straight to the Google login URL without waiting
     * for a button tap.
     */
    public static final int PAGE_GOOGLE = 101;
    private int pageType = PAGE_UDN;

    // 舊可能用到
    private static boolean IS_OLD = false;
    /**
     * Once setMemberIsOldOfficial sets IS_OLD, onCreateView copies OLD_MEMBER_IS_OFFICIAL into one
     * flag. It goes into the news flag for app_udnnews, app_ccstore and app_reading, or into the
     * EDN flag for app_money_edn, overriding their own setters. Because IS_OLD is static, it stays
     * true for later instances.
     */
    private static boolean OLD_MEMBER_IS_OFFICIAL = true;

    /**
     * Stores all five values under fixed argument keys, and onCreateView reads siteName and
     * GA_TrackerID. Without arguments no URL is built, no preferences are read and nothing is
     * loaded.
     */
    public static Fragment_WebMember newInstance(String siteName, String pageView, String gaTrackingId, String subcategoryid, String articleid) {
        Fragment_WebMember member = new Fragment_WebMember();
        Bundle args = new Bundle();
        args.putString("siteName", siteName);
        args.putString("pageView", pageView);
        args.putString("GA_TrackerID", gaTrackingId);
        args.putString("subcategoryid", subcategoryid);
        args.putString("articleid", articleid);
        member.setArguments(args);
        return member;
    }

    /**
     * Each setter returns this so calls can be chained after newInstance, e.g.
     * newInstance(...).setNativeModeEnable(true).setLoginListener(l).
     */
    public Fragment_WebMember setNewsMemberIsOfficial(boolean officialOrNot) {
        NEWS_MEMBER_IS_OFFICIAL = officialOrNot;
        return this;
    }

    public Fragment_WebMember setReadingMemberIsOfficial(boolean officialOrNot) {
        READING_MEMBER_IS_OFFICIAL = officialOrNot;
        return this;
    }

    public Fragment_WebMember setEdnMemberIsOfficial(boolean officialOrNot) {
        EDN_MEMBER_IS_OFFICIAL = officialOrNot;
        return this;
    }

    public Fragment_WebMember setNativeModeEnable(boolean isNativeMode) {
        IS_NATIVE_MODE_ENABLE = isNativeMode;
        return this;
    }

    public Fragment_WebMember setNativeFBEnable(boolean isNativeFbLogin) {
        IS_NATVIE_FB_ENABLE = isNativeFbLogin;
        return this;
    }

    public Fragment_WebMember setNativeGoogleEnable(boolean isNativeGoogleLogin) {
        IS_NATVIE_GOOGLE_ENABLE = isNativeGoogleLogin;
        return this;
    }

    public Fragment_WebMember openTestRemoveBindingBtn(boolean isOn) {
        IS_REMOVE_BINDING_BTN = isOn;
        return this;
    }

    /**
     * Takes effect only with a MemberListActivity host: the close icon this enables calls that
     * activity's close().
     */
    public Fragment_WebMember setActionEnable(boolean enable) {
        IS_ACTION_BAR_ENABLE = enable;
        return this;
    }

    /**
     * Same keys as the five-argument factory, but subcategoryid and articleid stay unset.
     */
    public static Fragment_WebMember newInstance(String siteName, String pageView, String gaTrackingId) {
        Fragment_WebMember f = new Fragment_WebMember();

        Bundle args = new Bundle();
        args.putString("siteName", siteName);
        args.putString("pageView", pageView);
        args.putString("GA_TrackerID", gaTrackingId);

        f.setArguments(args);
        return f;
    }

    /**
     * onLoginSuccess gets the data after onLogin has written it to SharedPreferences and
     * WebMemberDBHelper. onLoginFailed gets the status string that did not match the success
     * value.
     */
    public interface LoginStatusListener {
        void onLoginFailed(String udn_loginStatus);
        void onLoginSuccess(WebMemberData data);
    }

    public Fragment_WebMember setLoginListener(LoginStatusListener listener) {
        this.mLoginListener = listener;
        return this;
    }

    /**
     * Must be set before the host activity is created, since initHandler checks it only once in
     * onActivityCreated.
     */
    public Fragment_WebMember setPageType(int type) {
        pageType = type;
        return this;
    }

    /**
     * Must run before onCreateView, because initUrl reads the stored value there. Example:
     * 'ref=abc' is stored as '&ref=abc', while an empty string adds nothing.
     */
    public Fragment_WebMember setWebUrlValue(String value) {
        if(value.equals("")) {
            EDN_MEMBER_LOGIN_URL_VALUE = "";
        }else{
            EDN_MEMBER_LOGIN_URL_VALUE = "&"+value;
        }
        return this;
    }

    private String getWebUrlValue() {
        return EDN_MEMBER_LOGIN_URL_VALUE;
    }

    /**
     * Order matters: siteName and member_url must exist before initWebView and the native view use
     * them, and settings must be read before any result can reach onLogin. Without native mode the
     * login page loads at once with cookies cleared; in native mode nothing loads until a button
     * is tapped.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_member_website, container, false);

        //動態組登入網址
        if (getArguments() != null) {
            siteName = getArguments().getString("siteName");
            // Moves the single old flag onto the matching site's flag before initUrl builds the
            // URL from it.
            if(IS_OLD){ // 舊版狀況
                if (siteName.equals("app_udnnews") || siteName.equals("app_ccstore") || siteName.equals("app_reading")) {
                    NEWS_MEMBER_IS_OFFICIAL = OLD_MEMBER_IS_OFFICIAL;
                }else if(siteName.equals("app_money_edn")){
                    EDN_MEMBER_IS_OFFICIAL = OLD_MEMBER_IS_OFFICIAL;
                }
            }
            initUrl(siteName);
        }
    
        initWebView(layoutView);

        if (IS_NATIVE_MODE_ENABLE) {
            initNativeModeView(layoutView);
        }
        if(IS_ACTION_BAR_ENABLE) {
            initActionBar(layoutView);
        }

        if (getArguments() != null) {
            GATools.setTrackingId(getArguments().getString("GA_TrackerID"));
            // The tracking id comes from the arguments and must be set before the page-view event
            // is sent.
            GATools.sendScreenTracker(getActivity(),getString(R.string.google_analytics_page_view));

            // Preferences 'udnAccountData' hold the last logged-in account, and onLogin writes the
            // same keys on success.
            settings = getActivity().getSharedPreferences("udnAccountData", Context.MODE_PRIVATE);
            currentAccount = settings.getString("currentWebAccount", null);
            if(!IS_NATIVE_MODE_ENABLE) {
                loadWebsite(true);
            }
        }

        return layoutView;
    }

    String currentAccount, siteName;

    /*************************
     **登入入口
     **************************/
    // region == 登入入口 ==
    private void udnLoginToWeb() {
        // Slides the WebView container in and loads the site's UDN login URL. An unknown siteName
        // leaves url empty, so loadWebsite loads member_url instead.
        Log.d(TAG, "udnLoginToWeb: ");
        loginFrom = LOGIN_FROM_UDN;
        Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_from_bottom);
        webOutsideLayout.startAnimation(slideUp);
        webOutsideLayout.setVisibility(View.VISIBLE);

        String url = "";

        if (siteName.equals("app_udnnews")) {
            url = MemberApiConnection.NEWS_NATIVE_MODE_UDN_MEMBER_LOGIN_URL(isOldOfficial(siteName));
        }else if(siteName.equals("app_reading")) {
            url = MemberApiConnection.BOOK_NATIVE_MODE_UDN_MEMBER_LOGIN_URL(isOldOfficial(siteName));
        } else if (siteName.equals("app_ccstore")) {
            url = MemberApiConnection.CCSTORE_NATIVE_MODE_UDN_MEMBER_LOGIN_URL(isOldOfficial(siteName));
        }else if (siteName.equals("app_money_edn")) {
            url = MemberApiConnection.EDN_MEMBER_LOGIN_URL(isOldOfficial(siteName));
        }

        loadWebsite(true, url);
    }

    private void fbLoginToWeb() {
        // Only app_udnnews and app_money_edn have Facebook URLs. For app_reading or app_ccstore,
        // url stays empty and loadWebsite loads member_url, the plain UDN login page.
        Log.d(TAG, "fbLoginToWeb: ");
        loginFrom = LOGIN_FROM_FB;
        Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_from_bottom);
        webOutsideLayout.startAnimation(slideUp);
        webOutsideLayout.setVisibility(View.VISIBLE);

        String url = "";

        if (siteName.equals("app_udnnews")) {
            url = MemberApiConnection.NEWS_NATIVE_MODE_FB_MEMBER_LOGIN_URL(isOldOfficial(siteName));
        } else if (siteName.equals("app_money_edn")) {
            url = MemberApiConnection.EDN_NATIVE_MODE_FB_MEMBER_LOGIN_URL(isOldOfficial(siteName));
        }

        loadWebsite(true, url);
    }

    private void googleLoginToWeb() {
        Log.d(TAG, "googleLoginToWeb: ");

        // When reached through initHandler for PAGE_GOOGLE, the slide-in and the loginFrom update
        // are skipped. loginFrom then keeps its current value ('udn' by default), so loginResult
        // picks cookies and WebMemberFrom as for a UDN login.
        if(pageType != PAGE_GOOGLE) {
            loginFrom = LOGIN_FROM_GOOGLE;
            Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_from_bottom);
            webOutsideLayout.startAnimation(slideUp);
            webOutsideLayout.setVisibility(View.VISIBLE);
        }

        String url = "";

        // As with Facebook, only the news and EDN sites have Google URLs; other sites fall back to
        // member_url.
        if (siteName.equals("app_udnnews")) {
            url = MemberApiConnection.NEWS_NATIVE_MODE_GOOGLE_MEMBER_LOGIN_URL(isOldOfficial(siteName));
        } else if (siteName.equals("app_money_edn")) {
            url = MemberApiConnection.EDN_NATIVE_MODE_GOOGLE_MEMBER_LOGIN_URL(isOldOfficial(siteName));
        }

        loadWebsite(true, url);
    }
    // endregion

    private void memberBarCloseClick() {
        // Closes only when the action bar was enabled and the host is a MemberListActivity;
        // otherwise the tap does nothing.
        if(IS_ACTION_BAR_ENABLE && getActivity() instanceof MemberListActivity) {
            ((MemberListActivity) getActivity()).close();
        }
    }


    private void initHandler(){
        // Called from onActivityCreated, after onCreateView has set up the WebView and siteName
        // that googleLoginToWeb relies on.
        if(pageType == PAGE_GOOGLE){
            googleLoginToWeb();
        }
    }

    private void initNativeModeView(View view) {
        Log.d(TAG, "initNativeModeView: ");

        // The native layout and the WebView container swap visibility: the buttons show first, and
        // each entry method makes the container visible again.
        nativeLayout = (LinearLayout) view.findViewById(R.id.member_webview_native_layout);
        webOutsideLayout = (RelativeLayout) view.findViewById(R.id.member_webciew_layout);
        nativeUdnLoginBtn = (RelativeLayout) view.findViewById(R.id.member_webview_native_udn_login);
        nativeFbLoginBtn = (RelativeLayout) view.findViewById(R.id.member_webview_native_fb_login);
        nativeGoogleLoginBtn = (RelativeLayout) view.findViewById(R.id.member_webview_native_google_login);

        nativeLayout.setVisibility(View.VISIBLE);
        webOutsideLayout.setVisibility(View.GONE);

        // Only app_money_edn hides the Google button here; the news, ccstore and reading sites
        // keep it, as do unknown site names.
        if(!siteName.equals("app_udnnews") && !siteName.equals("app_ccstore") && !siteName.equals("app_reading")) {
            if(siteName.equals("app_money_edn")){
                nativeGoogleLoginBtn.setVisibility(View.GONE);
            }
        }

        nativeUdnLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                udnLoginToWeb();
            }
        });
        nativeFbLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fbLoginToWeb();
            }
        });
        nativeGoogleLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                googleLoginToWeb();
            }
        });

        // 開關
        if(!IS_NATVIE_FB_ENABLE) { nativeFbLoginBtn.setVisibility(View.GONE); }
        // The enable flags are applied after the site rule, so either flag can also remove a
        // button the site would otherwise show.
        if(!IS_NATVIE_GOOGLE_ENABLE) { nativeGoogleLoginBtn.setVisibility(View.GONE); }

        // region == Test btn ==
        // 測試 btn
        if(IS_JAVA_LOGIN_RESULT) {
            // Loads a bundled asset through testLoginResultWeb, which sets loginFrom to 'test'.
            testResultBtn = (Button) view.findViewById(R.id.test_btn);
            testResultBtn.setVisibility(View.VISIBLE);
            testResultBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testLoginResultWeb("file:///android_asset/index_test.html");
                }
            });
        }

        if(IS_REMOVE_BINDING_BTN) { // 解除綁定
            // Loads the news remove-binding URL for the current site's flag in the same sliding
            // container.
            testRemoveBindingBtn = (Button) view.findViewById(R.id.remove_binding_btn);
            testRemoveBindingBtn.setVisibility(View.VISIBLE);
            testRemoveBindingBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    testLoginResultWeb(MemberApiConnection.NEWS_REMOVE_BINDING_URL(isOldOfficial(siteName)));
                }
            });
        }
        // endregion
    }

    private void initActionBar(View view) {
        // Shows the bar and wires its close icon to memberBarCloseClick; called only when
        // IS_ACTION_BAR_ENABLE is set.
        member_page_bar_layout = view.findViewById(R.id.member_page_bar_layout);
        member_page_bar_layout.setVisibility(View.VISIBLE);
        member_page_bar_close_btn = view.findViewById(R.id.member_page_bar_close_btn);
        member_page_bar_close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberBarCloseClick();
            }
        });
    }

    private void initUrl(String siteName) {
        // Builds the page loaded when no other URL is given. EDN uses its own flag plus the extra
        // query from setWebUrlValue, and the three news-family sites use the news flag. Any other
        // siteName leaves member_url null.
        if (siteName.equals("app_money_edn")) {
            member_url = MemberApiConnection.EDN_MEMBER_LOGIN_URL(Fragment_WebMember.this.isEdnMemberIsOfficial()) + getWebUrlValue();
        } else if (siteName.equals("app_udnnews")) {
            member_url = MemberApiConnection.NEWS_NATIVE_MODE_UDN_MEMBER_LOGIN_URL(isNewsMemberIsOfficial());
        }else if(siteName.equals("app_reading")) {
            member_url = MemberApiConnection.BOOK_NATIVE_MODE_UDN_MEMBER_LOGIN_URL(isNewsMemberIsOfficial());
        }else if(siteName.equals("app_ccstore")) {
            member_url = MemberApiConnection.CCSTORE_NATIVE_MODE_UDN_MEMBER_LOGIN_URL(isNewsMemberIsOfficial());
        }

        Log.d(TAG, "initUrl member_url : " + member_url);
    }


    /*************************
     **WebView初始化
     **************************/

    private WebMemberData getMemberData(String body, String cookies) throws JSONException {
        // Returns null unless body starts with '{' and its JSON has a status; a body starting with
        // '{' that is not valid JSON throws JSONException to the caller. Status '200' builds a
        // full record, taking the business token from 'from' when that key exists and from
        // 'token_for_business' otherwise. That record also pulls um2, udnmember, fg_avatar and
        // fg_user out of the cookie string. Any other status yields a record with only status and
        // message.
        Log.d(TAG, "getMemberData result: " + body);
        WebMemberData data = null;
        if (body != null && body.length() != 0 && body.startsWith("{")) {
            JSONObject json = new JSONObject(body);
            if (json.has("status")) {

                String status = null;
                status = json.getString("status");

                if (status.equals("200")) {
                    String tokenBusiness = null;

                    if (json.has("from")) {
                        tokenBusiness = json.optString("from", null);
                    } else {
                        tokenBusiness = json.optString("token_for_business", null);
                    }

                    data = new WebMemberData(
                            json.optString("status", null),
                            json.optString("message", null),
                            json.optString("account", null),
                            getCookie(cookies, "um2"),
                            getCookie(cookies, "udnmember"),
                            cookies,
                            json.optString("email", null),
                            json.optString("bindingMember", null),// "Y" / "N"
                            json.optString("activeService", null),
                            tokenBusiness,
                            getCookie(cookies, "fg_avatar"),
                            getCookie(cookies, "fg_user")
                    );
                } else {
                    data = new WebMemberData(
                            json.optString("status", null),
                            json.optString("message", null)
                    );
                }
            }
        }
        return data;
    }

    /**
     * 取得cookie token
     */
    public String getCookie(String cookie, String key) {
        // Removes every space, splits on ';' and returns the piece after the first '=' of the
        // first entry that starts with key plus '='. It returns null when cookie is null or
        // nothing matches. Example: 'a=1; um2=xyz' with key 'um2' becomes 'a=1;um2=xyz' and
        // returns 'xyz', and requiring the '=' keeps 'um2' from matching 'um2x=...'. For
        // fg_avatar, double quotes are also stripped, so '"pic"' becomes 'pic'.
        String cookie_item = null;
        if (cookie == null) {
            return null;
        }
        String[] cookies = cookie.replace(" ", "").split(";");

        for (int y = 0; y < cookies.length; y++) {
            if (cookies[y].startsWith(key + "=")) {
                cookie_item = cookies[y].split("=")[1];
                break;
            }
        }

        return cookie_item != null && key.equals("fg_avatar") ? cookie_item.replace("\"", "") : cookie_item;
    }

    /**
     * 儲存會員資料
     */
    private void saveMemberData(WebMemberData currentMemberData) {
        // Does nothing when the fragment is detached or the data is null. A non-null business
        // token marks a social login stored through insertFacebookUser, with the token joined to
        // the WebMemberFrom name, e.g. 'abc' and FB give 'abc:FB'. Otherwise the record goes to
        // insertUdnUser. Both paths record getFrom().name(), so setFrom must have been called
        // first.
        if (isAdded() && currentMemberData != null) {
            WebMemberDBHelper webMemberDBHelper = new WebMemberDBHelper(getActivity());
            if (currentMemberData.getTokenBusiness() != null) {
                String fromId = currentMemberData.getFrom() != null ? currentMemberData.getFrom().name() : "";
                webMemberDBHelper.insertFacebookUser(
                        currentMemberData.getAccount(),
                        currentMemberData.getTokenBusiness() + ":" + fromId,
                        null,
                        currentMemberData.getBindingMember(),
                        null,
                        currentMemberData.getCookies(),
                        currentMemberData.getUm2(),
                        currentMemberData.getActiveService(),
                        currentMemberData.getAvatar(),
                        currentMemberData.getEmail(),
                        currentMemberData.getName(),
                        currentMemberData.getStatus(),
                        currentMemberData.getMessage(),
                        currentMemberData.getFrom().name()
                );
            } else {
                webMemberDBHelper.insertUdnUser(
                        currentMemberData.getAccount(),
                        currentMemberData.getEmail(),
                        currentMemberData.getActiveService(),
                        currentMemberData.getCookies(),
                        currentMemberData.getUm2(),
                        currentMemberData.getStatus(),
                        currentMemberData.getMessage(),
                        currentMemberData.getFrom().name()
                );
            }
        }
    }

    /**
     * 動態載入
     */
    private void loadWebsite(boolean clearCache) {
        // Reloads member_url; used for the first load and again after a failed login.
        loadWebsite(clearCache, "");
    }

    /**
     * Every call wipes cookies. clearCache only adds an extra removeAllCookies, because the
     * CookieSyncManager steps below remove session and persistent cookies anyway, so each login
     * starts with no earlier session. The WebView cache is then cleared and disabled, and otherUrl
     * is loaded unless it is empty, in which case member_url is.
     */
    private void loadWebsite(boolean clearCache, String otherUrl) {
        if (clearCache) {
            CookieManager.getInstance().removeAllCookies(null);
        }

        CookieSyncManager.createInstance(getContext());
        CookieSyncManager.getInstance().startSync();
        CookieManager.getInstance().removeSessionCookie();
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();

        memberWebView.clearCache(true);
        memberWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        memberWebView.setVisibility(View.VISIBLE);

        if(!otherUrl.equals("")){
            Log.d(TAG, "member_url otherUrl: " + otherUrl);
            memberWebView.loadUrl(otherUrl);
        }else {
            Log.d(TAG, "member_url: " + member_url);
            memberWebView.loadUrl(member_url);
        }
    }

    /**
     * Same slide-in as the login entry points, but loginFrom becomes 'test'. loginResult then
     * reads no cookies for news-family sites, reads the EDN login cookies for app_money_edn, and
     * sets no WebMemberFrom.
     */
    private void testLoginResultWeb(String url) {
        Log.d(TAG, "fbLoginToWeb: ");
        loginFrom = "test";
        Animation slideUp = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up_from_bottom);
        webOutsideLayout.startAnimation(slideUp);
        webOutsideLayout.setVisibility(View.VISIBLE);

        loadWebsite(true, url);
    }


    /**
     * JavaScript must stay enabled, because the injected console.log scripts and the
     * AndroidEDNFunction interface both depend on it. Third-party cookies are accepted so that
     * cookies set by other login hosts remain readable through CookieManager.getCookie when the
     * result arrives.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initWebView(View memberWebFragment) {
        memberWebView = (WebView) memberWebFragment.findViewById(R.id.member_webview);
        CookieManager.getInstance().setAcceptThirdPartyCookies(memberWebView, true);

        memberWebView.getSettings().setJavaScriptEnabled(true);
        memberWebView.getSettings().setDomStorageEnabled(true);
        memberWebView.getSettings().setLoadWithOverviewMode(true);
        // Lets pages loaded from file URLs, such as the bundled asset page, reach any origin.
        memberWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);

        memberWebView.getSettings().setUserAgentString(USER_AGENT);
        memberWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                Log.d(TAG, "consoleMessage.message(): " + consoleMessage.message());
                // Any failure while handling a result is caught below, so a malformed result page
                // is logged and ignored instead of crashing the app.
                try {
                    // region == Main Login Result ==
                    if ((consoleMessage.message()).startsWith("UdnLoginResult@")) { // 主要
                        // The script injected in onPageFinished prefixes the page text with
                        // 'UdnLoginResult@'; removing that prefix leaves the JSON body for
                        // getMemberData.
                        WebMemberData memberData = null;
                        String body = "", cookies = "";
                        body = consoleMessage.message().replace("UdnLoginResult@", "");

                        // By default cookies are read for the login result URL; in native mode
                        // they are read from the site's own finish or login URL instead.
                        cookies = CookieManager.getInstance().getCookie(MemberApiConnection.MEMBER_UDN_LOGIN_RESULT(isOldOfficial(siteName)));
                        if (IS_NATIVE_MODE_ENABLE) {
                            if (siteName.equals("app_udnnews") || siteName.equals("app_ccstore") || siteName.equals("app_reading")) {
                                cookies = CookieManager.getInstance().getCookie(MemberApiConnection.NEWS_NATIVE_MODE_FB_MEMBER_LOGIN_FINISH_URL(isOldOfficial(siteName)));
                            } else if (siteName.equals("app_money_edn")) {
                                cookies = CookieManager.getInstance().getCookie(MemberApiConnection.EDN_MEMBER_LOGIN_URL(isOldOfficial(siteName)));
                            }
                        }

                        memberData = getMemberData(body, cookies); //取得會員訊息

                        if (memberData != null) {

                            // 綁定確認
                            if (memberData.getBindingMember() != null && memberData.getBindingMember().equals("N")) {
                                // A bindingMember of 'N' does not end the login: the WebView moves
                                // on to the Facebook result page, with the site name in the query.
                                // Any other value, or none, is reported as a UDN login.
                                memberWebView.setVisibility(View.VISIBLE);
                                memberWebView.loadUrl(MemberApiConnection.FACEBOOK_LOGIN_RESULT(isOldOfficial(siteName)) + "?app=y&iab=y&site=" + siteName);

                            } else {
                                // Tagging the source here lets saveMemberData record it and choose
                                // the right database row.
                                memberData.setFrom(WebMemberData.WebMemberFrom.UDN);
                                showAlertDialog(memberData.getStatus(), memberData.getMessage(), memberData);
                            }
                        }
                    }
                    // endregion

                    // region == Facebook Login Result ==
                    else if (consoleMessage.message().startsWith("FacebookActiveResult@")) { // UDN Facebook登入（active）
                        // Facebook results skip the binding check and are always reported with
                        // WebMemberFrom.FB.
                        WebMemberData memberData = null;
                        String body = "", cookies = "";
                        body = consoleMessage.message().replace("FacebookActiveResult@", "");

                        cookies = CookieManager.getInstance().getCookie(MemberApiConnection.MEMBER_UDN_LOGIN_RESULT(isOldOfficial(siteName)));
                        if (IS_NATIVE_MODE_ENABLE) {
                            if (siteName.equals("app_udnnews") || siteName.equals("app_ccstore") || siteName.equals("app_reading")) {
                                cookies = CookieManager.getInstance().getCookie(MemberApiConnection.NEWS_NATIVE_MODE_FB_MEMBER_LOGIN_FINISH_URL(isOldOfficial(siteName)));
                            } else if (siteName.equals("app_money_edn")) {
                                cookies = CookieManager.getInstance().getCookie(MemberApiConnection.EDN_NATIVE_MODE_FB_MEMBER_LOGIN_URL(isOldOfficial(siteName)));
                            }
                        }
                        memberData = getMemberData(body, cookies); //取得會員訊息

                        if (memberData != null) {
                            memberData.setFrom(WebMemberData.WebMemberFrom.FB);
                            // End of Login Result
                            showAlertDialog(memberData.getStatus(), memberData.getMessage(), memberData);
                        }
                    }
                    // endregion

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return super.onConsoleMessage(consoleMessage);
            }
        });

        memberWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(TAG, "---------------------------------------------------------");
                Log.d(TAG, "onPageStarted url: " + url);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Result pages are recognized by URL: an exact match for the UDN and Facebook
                // result pages, a prefix match for the Facebook active pages and the new finish
                // URL. The WebView is hidden so the raw text is not shown, then a script logs the
                // body text with the prefix that onConsoleMessage parses.
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished url: " + url);

                // 舊版UDN登入、FB登入用
                if (url.equals(MemberApiConnection.MEMBER_UDN_LOGIN_RESULT(isOldOfficial(siteName)))
                        || url.equals(MemberApiConnection.FACEBOOK_LOGIN_RESULT(isOldOfficial(siteName)))) {
                    view.setVisibility(View.INVISIBLE);
                    // UDN登入結果
                    Log.d(TAG, "onPageFinished old UdnLoginResult build innertext");
                    view.loadUrl("javascript:try{console.log('UdnLoginResult@' + document.body.innerText);}catch(e){console.log('GoogleActiveResult innerText error');}"); //欲執行js區塊
                } else if (url.startsWith(MemberApiConnection.FACEBOOK_ACTIVE_UDN_ACCOUNT(isOldOfficial(siteName)))
                        || url.startsWith(MemberApiConnection.FACEBOOK_ACTIVE_OTHERS_ACCOUNT(isOldOfficial(siteName)))
                        || url.startsWith(MemberApiConnection.FACEBOOK_ACTIVE_ACCOUNT(isOldOfficial(siteName)))) {
                    // The others-account page stays visible, unlike the other active pages, but
                    // its text is still logged.
                    if (!url.startsWith(MemberApiConnection.FACEBOOK_ACTIVE_OTHERS_ACCOUNT(isOldOfficial(siteName)))) {
                        view.setVisibility(View.INVISIBLE);
                    }
                    // 回傳FB登入結果
                    Log.d(TAG, "onPageFinished old FacebookActiveResult build innertext");
                    view.loadUrl("javascript:try{console.log('FacebookActiveResult@' + document.body.innerText);}catch(e){console.log('FacebookActiveResult innerText error');}");
                }

                // 新版FB登入
                if (url.startsWith(MemberApiConnection.NEWS_NATIVE_MODE_FB_MEMBER_LOGIN_FINISH_URL(isOldOfficial(siteName)))) {
                    // The new Facebook finish URL reuses the FacebookActiveResult prefix, so
                    // onConsoleMessage handles it on the Facebook path.
                    view.setVisibility(View.INVISIBLE);
                    Log.d(TAG, "onPageFinished " + "FacebookActiveResult" + " build innertext");
                    view.loadUrl("javascript:try{console.log('FacebookActiveResult@' + document.body.innerText);}catch(e){console.log('FacebookActiveResult innerText error');}"); //欲執行js區塊
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Both overloads only log and keep the default handling, so every navigation stays
                // inside this WebView.
                Log.d(TAG, "shouldOverrideUrlLoading url: " + url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.d(TAG, "shouldOverrideUrlLoading request url: " + request.getUrl().toString());
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                // The EDN flag decides this for every site: when it is not official the challenge
                // is answered with built-in credentials, otherwise the default handler applies.
                if(!isEdnMemberIsOfficial()) {
                    handler.proceed("YOUR_USERNAME","YOUR_PASSWORD");
                } else {
                    super.onReceivedHttpAuthRequest(view, handler, host, realm);
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                Log.d(TAG, "onLoadResource url: " + url);
                super.onLoadResource(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Only logs; the default handling then cancels the load.
                Log.d(TAG, "onReceivedSslError error: " + error.toString());
                super.onReceivedSslError(view, handler, error);
            }
        });
        // Pages can call window.AndroidEDNFunction.loginResult(body) to deliver a result without
        // going through the console path.
        memberWebView.addJavascriptInterface(new MyJavaInterface(), "AndroidEDNFunction");
    }

    /**
     * Object exposed to page script; its methods run on a WebView background thread, not the main
     * thread.
     */
    public class MyJavaInterface {
        /**
         * Accepts only bodies wrapped in braces unless the debug flag is on. For the news family,
         * a UDN login reads cookies from the finish URL, while FB and Google read them from their
         * own login URLs. For app_money_edn, FB reads its login URL, Google reads nothing so
         * cookies stay empty, and anything else reads the EDN login URL.
         */
        @JavascriptInterface
        // must be final
        public void loginResult(final String testBody) {
            Log.d(TAG, "loginResult body: " + testBody);

            if ((testBody.startsWith("{") && testBody.endsWith("}"))
                    ||
                    (IS_JAVA_LOGIN_RESULT)) {
                String cookies = "";

                if (siteName.equals("app_udnnews") || siteName.equals("app_ccstore") || siteName.equals("app_reading")) {
                    if(loginFrom.equals(LOGIN_FROM_UDN)) {
                        cookies = CookieManager.getInstance().getCookie(MemberApiConnection.NEWS_NATIVE_MODE_FB_MEMBER_LOGIN_FINISH_URL(isOldOfficial(siteName)));
                    }else if(loginFrom.equals(LOGIN_FROM_FB)) {
                        cookies = CookieManager.getInstance().getCookie(MemberApiConnection.NEWS_NATIVE_MODE_FB_MEMBER_LOGIN_URL(isOldOfficial(siteName)));
                    }else if(loginFrom.equals(LOGIN_FROM_GOOGLE)) {
                        cookies = CookieManager.getInstance().getCookie(MemberApiConnection.NEWS_NATIVE_MODE_GOOGLE_MEMBER_LOGIN_URL(isOldOfficial(siteName)));
                    }

                } else if (siteName.equals("app_money_edn")) {
                    if(loginFrom.equals(LOGIN_FROM_FB)) {
                        cookies = CookieManager.getInstance().getCookie(MemberApiConnection.EDN_NATIVE_MODE_FB_MEMBER_LOGIN_URL(isOldOfficial(siteName)));
                    }else if(loginFrom.equals(LOGIN_FROM_GOOGLE)){    // do nothing

                    }else {
                        cookies = CookieManager.getInstance().getCookie(MemberApiConnection.EDN_MEMBER_LOGIN_URL(isEdnMemberIsOfficial()));
                    }
                }

                // Logs only whether cookies were found, never their content.
                Log.d(TAG, "loginResult cookies: " + (cookies != null && !cookies.isEmpty()));
                String testCookie = cookies; // because cookies is not final
                String log = "log:\n" + testBody + "\nCookie: " + testCookie;
                if(IS_JAVA_LOGIN_RESULT) { // 測試用
                    // Debug path: shows the body and cookies in a dialog and parses only after the
                    // user confirms.
                    new AlertDialog.Builder(getContext())
                            .setMessage(log)
                            .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        WebMemberData memberData = getMemberData(testBody, testCookie);
                                        if (memberData != null) {
                                            if(loginFrom.equals(LOGIN_FROM_UDN)) {
                                                memberData.setFrom(WebMemberData.WebMemberFrom.UDN);
                                            }else if(loginFrom.equals(LOGIN_FROM_FB)) {
                                                memberData.setFrom(WebMemberData.WebMemberFrom.FB);
                                            }else if(loginFrom.equals(LOGIN_FROM_GOOGLE)) {
                                                memberData.setFrom(WebMemberData.WebMemberFrom.GOOGLE);
                                            }

                                            showAlertDialog(memberData.getStatus(), memberData.getMessage(), memberData);
                                        }
                                    } catch (JSONException e) {
                                        Log.d(TAG, "loginResult error: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();

                }else {
                    // Parsing and showAlertDialog are posted to the WebView so they run on the
                    // main thread, where the WebView and dialogs must be touched.
                    memberWebView.post(new Runnable() {
                    @Override
                    public void run() {
                    try {
                        WebMemberData memberData = getMemberData(testBody, testCookie);
                        if (memberData != null) {
                            // A 'test' loginFrom matches none of these branches and sets no
                            // WebMemberFrom.
                            if(loginFrom.equals(LOGIN_FROM_UDN)) {
                                memberData.setFrom(WebMemberData.WebMemberFrom.UDN);
                            }else if(loginFrom.equals(LOGIN_FROM_FB)) {
                                memberData.setFrom(WebMemberData.WebMemberFrom.FB);
                            }else if(loginFrom.equals(LOGIN_FROM_GOOGLE)) {
                                memberData.setFrom(WebMemberData.WebMemberFrom.GOOGLE);
                            }
                            showAlertDialog(memberData.getStatus(), memberData.getMessage(), memberData);
                        }
                    } catch (JSONException e) {
                        Log.d(TAG, "loginResult error: " + e.getMessage());
                        e.printStackTrace();
                    }
                    }
                    });
                }

            }
        }
    }

    /*************************
     **其他
     **************************/

    public boolean isEdnMemberIsOfficial() {
        return EDN_MEMBER_IS_OFFICIAL;
    }

    public boolean isNewsMemberIsOfficial() {
        return NEWS_MEMBER_IS_OFFICIAL;
    }

    /**
     * Picks the flag used by every MemberApiConnection URL builder: the news flag for app_udnnews,
     * app_ccstore and app_reading, the EDN flag for app_money_edn, and true for any other site.
     * app_reading uses the news flag, not READING_MEMBER_IS_OFFICIAL.
     */
    public boolean isOldOfficial(String site) {
        if(site.equals("app_udnnews") || site.equals("app_ccstore") || site.equals("app_reading")) {
            return NEWS_MEMBER_IS_OFFICIAL;
        }else if(site.equals("app_money_edn")) {
            return EDN_MEMBER_IS_OFFICIAL;
        }
        return true;
    }

    public boolean isReadingMemberIsOfficial(){
        return READING_MEMBER_IS_OFFICIAL;
    }

    /**
     * Runs initHandler once the view exists, so a PAGE_GOOGLE fragment loads its Google URL
     * without user input.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initHandler();
    }

    /**
     * Besides storing the value, turns IS_OLD on for good, so every later onCreateView copies it
     * onto the site's own flag.
     */
    public Fragment_WebMember setMemberIsOldOfficial(boolean officialOrNot){
        OLD_MEMBER_IS_OFFICIAL = officialOrNot;
        IS_OLD = true;
        return this;
    }


    /*************************
     **提示訊息
     **************************/

    /* 登入結果
     * */
    private void onLogin(final String udn_loginStatus, final WebMemberData currentMemberData) {

        // Success needs an exact match with PublicVariable.udn_loginStatus_Success. On success the
        // account and cookies go to preferences first, then to the database, then to the listener.
        // On any other status, including null, the login page is reloaded with cookies cleared
        // before the listener hears of the failure.
        if (udn_loginStatus != null && udn_loginStatus.equals(PublicVariable.udn_loginStatus_Success)) {
            // 存帳號

            SharedPreferences.Editor editor = settings.edit();

            editor.putString("currentWebAccount", currentMemberData.getAccount());
            editor.putString("currentWebCookies", currentMemberData.getCookies());
            // The cookie set is written only when present, so otherwise the previously stored set
            // stays in preferences.
            if (currentMemberData.getCookieSet() != null) {
                editor.putStringSet("currentWebCookieSet", currentMemberData.getCookieSet());
            }
            editor.apply();

            saveMemberData(currentMemberData);
            if (mLoginListener != null) {
                mLoginListener.onLoginSuccess(currentMemberData);
            }
        } else {
            loadWebsite(true);
            if (mLoginListener != null) {
                mLoginListener.onLoginFailed(udn_loginStatus);
            }
        }
    }

    /**
     * 登入結果訊息顯示
     *
     * @param udn_loginStatus 登入結果狀態
     * @param msgResult       登入結果泛用的錯誤訊息（登入不成功的）
     */
    private void showAlertDialog(final String udn_loginStatus, String msgResult, final WebMemberData memberData) {
        // For app_udnnews, app_money_edn and app_reading, the result goes straight to onLogin with
        // no dialog. Other sites, such as app_ccstore, see a result dialog, and onLogin runs only
        // when its confirm button is pressed.
        Log.d(TAG, "showAlertDialog~");

        if (siteName.equals("app_udnnews") || siteName.equals("app_money_edn") || siteName.equals("app_reading")) {
            onLogin(udn_loginStatus, memberData);
        } else {

            if (udn_loginStatus != null && udn_loginStatus.equals(PublicVariable.udn_loginStatus_Success)) {
                if (msgResult == null || msgResult.length() <= 0) {
                    msgResult = getString(R.string.member_udn_login_dialog_result_success);
                }
            } else {
                // Failure text keeps the server message and adds the status: message 'Wrong
                // password' with status '401' gives 'Wrong password' followed by a line 'Status:
                // 401'. With no message, the generic failed string is used.
                if (msgResult != null && msgResult.length() > 0) {
                    msgResult = msgResult + "\nStatus: " + udn_loginStatus;
                } else {
                    msgResult = getString(R.string.member_udn_login_dialog_result_failed);
                }
            }

            final String alertMsg = msgResult;
            // Skipped when the fragment is detached, since getActivity would then be null. Any
            // open dialog is dismissed first, so only one result dialog shows at a time.
            if (isAdded()) {
                if (mAlertDialog != null)
                    mAlertDialog.dismiss();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Not cancelable, so the confirm button is the only way out, and it always
                        // hands the result to onLogin.
                        mAlertDialog = new AlertDialog.Builder(getActivity())
                                .setTitle(R.string.member_udn_login_dialog_title)
                                .setMessage(alertMsg)
                                .setCancelable(false)
                                .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onLogin(udn_loginStatus, memberData);
                                    }
                                }).show();
                    }
                });
            }
        }
    }


}
