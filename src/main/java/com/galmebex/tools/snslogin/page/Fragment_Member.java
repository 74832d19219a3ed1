/*
 * Shows a member login screen with email and password login through UdnLogin, Facebook and Google
 * sign-in buttons, links to register and recover a password, and a license text whose links open
 * in an in-app browser. The static factory methods pack site name, app id, browser color, Cognito
 * id, optional analytics ids and optional link URLs into the fragment arguments. onCreateView
 * reads those arguments, loads the stored account from SharedPreferences, binds the views, adjusts
 * them for the site and then creates the three login helpers. Each helper's success callback ends
 * the spinner, shows a result dialog and stores the member id under one key, and logout clears it.
 * The host must call setLoginListener and setCallbackManager, and must forward the Google sign-in
 * result through sendGPlus_SignResult.
 */
package com.galmebex.tools.snslogin.page;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.galmebex.lib.hybridad.inappbrowser.InAppBrowserActivity;
import com.galmebex.tools.snslogin.LoginListener;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.analytic.GATools;
import com.galmebex.tools.snslogin.facebook.FBLogin;
import com.galmebex.tools.snslogin.google.GPlusLogin;
import com.galmebex.tools.snslogin.member.MemberData;
import com.galmebex.tools.snslogin.udn.UdnLogin;

import java.util.Arrays;

import com.facebook.CallbackManager;

public class Fragment_Member extends Fragment {
    /**
     * Log tag for the Log.d calls in this class.
     */
    String TAG = "Fragment_Member";
    /**
     * Request code compared in onRequestPermissionsResult.
     */
    int REQUEST_GET_ACCOUNTS = 0;
    /**
     * Request code compared in onActivityResult to recognise an account-selection result.
     */
    int SELECT_ACCOUNT_RETURN = 999;

    /**
     * Set to the hosting activity in onCreateView and null before it. Dialogs, analytics calls and
     * intents all use it.
     */
    Context mContext;

    /**
     * Supplied by setLoginListener. showAlertDialog calls it directly on every login result and on
     * the confirm click, so it must be set before any login finishes. Logout results do not call
     * it.
     */
    private LoginListener mLoginListener;

    // UI
    EditText editText_udn_email;
    EditText editText_udn_password;
    Button button_udnLogin;
    Button button_udnLogout;
    ImageButton imgBtn_facebook;
    ImageButton imgBtn_google;
    TextView textView_udnLicense;
    RelativeLayout sns_divide;
    Button btn_udn_register;
    Button btn_udn_forgotPwd;
    TextView udn_email_title;
    TextView udn_password_title;
    View email_divider;
    View password_divider;
    RelativeLayout email_layout;
    RelativeLayout password_layout;
    LinearLayout pages_layout;
    LinearLayout headLayout;
    LinearLayout udnLoginLayout;
    LinearLayout snsLayout;

    /**
     * Only one alert is kept, so each new alert dismisses the previous one first and alerts never
     * stack.
     */
    AlertDialog mAlertDialog;
    /**
     * The current spinner. showProgressDialog and showAlertDialog dismiss it.
     */
    ProgressDialog mProgressDialog;

    // Login
    CallbackManager callbackManager;
    /**
     * The three helpers are created in onCreateView and are null before it. Their listeners are
     * the only places outside logout and onActivityResult that write currentAccount.
     */
    FBLogin mFBLogin;
    GPlusLogin mGPlusLogin;
    UdnLogin mUdnLogin;

    // SharedPreferences
    String currentAccount;
    /**
     * Preference file name and key for the signed-in member id. currentAccount mirrors the value
     * stored under this key.
     */
    String udnAccount_Data = "udnAccountData";
    String currentAccount_KEY = "currentAccount";
    /**
     * Opened in onCreateView. getSettings returns null before that runs.
     */
    private SharedPreferences settings;

    String siteName;
    /**
     * App id string compared with site-specific values in changeLoginUI and passed to every login
     * call.
     */
    String last_app;
    int browser_color;
    /**
     * Passed to the email and Facebook login starts and to the Google result handler.
     */
    String AWS_Cognito_ID;
    //--- GA
    String pageView;
    /**
     * Set only when the pageView argument is present. Every event tracker call below is skipped
     * while pageView is null.
     */
    String GA_TrackerID; 

    //--- 會員綁定服務、隱私權政策
    private String member_binding_service_url = "https://member-api.example/member/m_register_app.html";
    /**
     * These defaults apply unless non-null arguments replace them in onCreateView. They are
     * substituted into the license text and passed to RegisterActivity.
     */
    private String member_binding_privacy_url = "https://group.example/members/privacy";



    /**
     * One listener serves both text fields and branches on view id. The focused field gets the
     * color1 divider and title, and its floating title replaces its hint. On blur the title stays
     * visible only if the field has text; otherwise the hint comes back. For example, leaving an
     * empty email field hides the title and restores the email hint.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Views that are neither field fall through and nothing changes.
            if (v.getId() == R.id.editText_udn_email) {
                if (hasFocus) {
                    email_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color1));
                    password_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    udn_email_title.setTextColor(getResources().getColor(R.color.member_page_color1));
                    udn_password_title.setTextColor(getResources().getColor(R.color.member_page_color4));
                    udn_email_title.setVisibility(View.VISIBLE);
                    // The hint is cleared so it does not repeat the title that is now shown above
                    // the field.
                    editText_udn_email.setHint(null);
                } else {
                    email_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    udn_email_title.setTextColor(getResources().getColor(R.color.member_page_color4));
                    int len = editText_udn_email.getText().toString().length();
                    if (len != 0) {
                        udn_email_title.setVisibility(View.VISIBLE);
                    } else {
                        // INVISIBLE rather than GONE keeps the title's space, so the field does
                        // not jump when the title hides.
                        udn_email_title.setVisibility(View.INVISIBLE);
                        editText_udn_email.setHint(getResources().getString(R.string.member_udn_email_hint));
                    }
                }
            } else if (v.getId() == R.id.editText_udn_password) {
                if (hasFocus) {
                    // Focusing the password field recolors the email title and divider but leaves
                    // the email title visible. The email blur branch decides that visibility.
                    email_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    password_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color1));
                    udn_email_title.setTextColor(getResources().getColor(R.color.member_page_color4));
                    udn_password_title.setTextColor(getResources().getColor(R.color.member_page_color1));
                    udn_password_title.setVisibility(View.VISIBLE);
                    editText_udn_password.setHint(null);
                } else {
                    udn_password_title.setTextColor(getResources().getColor(R.color.member_page_color4));
                    password_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    int len = editText_udn_password.getText().toString().length();
                    if (len != 0) {
                        udn_password_title.setVisibility(View.VISIBLE);
                    } else {
                        udn_password_title.setVisibility(View.INVISIBLE);
                        editText_udn_password.setHint(getResources().getString(R.string.member_udn_password_hint));
                    }
                }
            }
        }
    };

    // 根據不同的自有app切換UI，app_money_bar：無社群登入，DCStore：只有FB，app_udnnews：只有Google
    private void changeLoginUI(String siteName, String last_app) {
        // A null site name or app id falls to the default branch, which shows every social
        // control.
        if (siteName != null && last_app != null) {
            // Matches only when both the site name and the app id agree. For this pair all social
            // controls are hidden and the weights become head 2.5, login 6.5 and footer 1.0, a
            // total of 10.
            if (siteName.equals("app_money_bar") && last_app.equals("15")) {
                sns_divide.setVisibility(View.GONE);
                imgBtn_facebook.setVisibility(View.GONE);
                imgBtn_google.setVisibility(View.GONE);

                // Existing params are modified and set back, so margins from the layout file are
                // kept and only the weight changes.
                LinearLayout.LayoutParams headParam = (LinearLayout.LayoutParams) headLayout.getLayoutParams();
                headParam.weight = 2.5f;
                headLayout.setLayoutParams(headParam);

                LinearLayout.LayoutParams loginParam = (LinearLayout.LayoutParams) udnLoginLayout.getLayoutParams();
                loginParam.weight = 6.5f;
                udnLoginLayout.setLayoutParams(loginParam);

                LinearLayout.LayoutParams footerParam = (LinearLayout.LayoutParams) snsLayout.getLayoutParams();
                footerParam.weight = 1.0f;
                snsLayout.setLayoutParams(footerParam);

            } else if (siteName.equals("DCStore") && last_app.equals("14")) {
                imgBtn_google.setVisibility(View.GONE);
                // Runs from onCreateView before the first layout pass, so changing the margin on
                // the existing params object in place is picked up without setLayoutParams.
                LinearLayout.LayoutParams fb_param = (LinearLayout.LayoutParams) imgBtn_facebook.getLayoutParams();
                fb_param.setMarginStart(0);
            } else if (siteName.equals("app_udnnews") && last_app.equals("0")) {
                imgBtn_facebook.setVisibility(View.GONE);
                // Same in-place margin change as the Facebook case, applied here to the Google
                // button's params.
                LinearLayout.LayoutParams fb_param = (LinearLayout.LayoutParams) imgBtn_google.getLayoutParams();
                fb_param.setMarginEnd(0);
            } else {
                // Any other pair shows all controls, including a known site name whose app id does
                // not match.
                sns_divide.setVisibility(View.VISIBLE);
                imgBtn_facebook.setVisibility(View.VISIBLE);
                imgBtn_google.setVisibility(View.VISIBLE);
            }

        } else {
            sns_divide.setVisibility(View.VISIBLE);
            imgBtn_facebook.setVisibility(View.VISIBLE);
            imgBtn_google.setVisibility(View.VISIBLE);
        }

    }

    /**
     * With isLogin true, the email and password rows and the pages row are hidden. The logout
     * button shows only when the token is non-null, and the weights become login 2, head 3 and
     * social 5. With isLogin false, the rows return and the weights become 4.5, 2 and 3.5; the
     * buttons are not touched. Both weight sets total 10.
     */
    private void checkUdnLoginUI(boolean isLogin, @Nullable String udn_access_token) {
        if (isLogin) {
            if (udn_access_token != null) {
                // A non-null token is treated as an active session, so only logout is offered.
                button_udnLogin.setVisibility(View.GONE);
                button_udnLogout.setVisibility(View.VISIBLE);
            } else {
                button_udnLogin.setVisibility(View.VISIBLE);
                button_udnLogout.setVisibility(View.GONE);
            }
            // INVISIBLE keeps the titles' space in their rows while those rows are GONE.
            udn_email_title.setVisibility(View.INVISIBLE);
            email_layout.setVisibility(View.GONE);
            email_divider.setVisibility(View.GONE);
            udn_password_title.setVisibility(View.INVISIBLE);
            password_layout.setVisibility(View.GONE);
            password_divider.setVisibility(View.GONE);
            pages_layout.setVisibility(View.GONE);

            // 調整版位比例
            LinearLayout.LayoutParams paramUdnLogin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            // Fresh params with a height of 0 let the weight set the height when the parent lays
            // out vertically. They replace every attribute from the layout file, so margins are
            // set again below.
            paramUdnLogin.weight = 2f;
            //Convert DP To PX
            int px_43dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            int px_43dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            paramUdnLogin.setMarginStart(px_43dp1);
            paramUdnLogin.setMarginEnd(px_43dp2);
            udnLoginLayout.setLayoutParams(paramUdnLogin);

            LinearLayout.LayoutParams paramSNS = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            paramSNS.weight = 3f;
            int px_43dp3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            int px_43dp4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            paramSNS.setMarginStart(px_43dp3);
            paramSNS.setMarginEnd(px_43dp4);
            // The params named for the social area are applied to headLayout, and the ones named
            // for the license go to snsLayout.
            headLayout.setLayoutParams(paramSNS);

            LinearLayout.LayoutParams paramLicense = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            paramLicense.weight = 5f;
            int px_43dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            int px_43dp6 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            paramLicense.setMarginStart(px_43dp5);
            paramLicense.setMarginEnd(px_43dp6);
            snsLayout.setLayoutParams(paramLicense);

        } else {
            udn_email_title.setVisibility(View.INVISIBLE);
            email_layout.setVisibility(View.VISIBLE);
            email_divider.setVisibility(View.VISIBLE);
            udn_password_title.setVisibility(View.INVISIBLE);
            password_layout.setVisibility(View.VISIBLE);
            password_divider.setVisibility(View.VISIBLE);
            pages_layout.setVisibility(View.VISIBLE);

            // 調整版位比例
            LinearLayout.LayoutParams paramUdnLogin = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            // Logged-out weights give the form the largest share: 4.5 of 10.
            paramUdnLogin.weight = 4.5f;
            //Convert DP To PX
            int px_43dp1 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            int px_43dp2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            paramUdnLogin.setMarginStart(px_43dp1);
            paramUdnLogin.setMarginEnd(px_43dp2);
            udnLoginLayout.setLayoutParams(paramUdnLogin);

            LinearLayout.LayoutParams paramSNS = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            paramSNS.weight = 2f;
            int px_43dp3 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            int px_43dp4 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            paramSNS.setMarginStart(px_43dp3);
            paramSNS.setMarginEnd(px_43dp4);
            headLayout.setLayoutParams(paramSNS);

            LinearLayout.LayoutParams paramLicense = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
            paramLicense.weight = 3.5f;
            int px_43dp5 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            int px_43dp6 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 43, getResources().getDisplayMetrics());
            paramLicense.setMarginStart(px_43dp5);
            paramLicense.setMarginEnd(px_43dp6);
            snsLayout.setLayoutParams(paramLicense);

        }
    }

    /**
     * One listener serves every button and branches on view id. Ids that match no branch do
     * nothing.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.button_udnLogin) {
                // Analytics events are sent only when a pageView argument was supplied.
                if (pageView != null) {
                    GATools.sendEventTracker(mContext, "會員", "登入會員/portal", "", pageView);
                }
                // Email is checked first, so with both fields empty only the email alert appears.
                // Either alert stops the login.
                if (editText_udn_email.getText() == null || editText_udn_email.getText().length() == 0) {
                    showAlertDialogByType(PublicVariable.alert_type_email_is_empty);
                } else if (editText_udn_password.getText() == null || editText_udn_password.getText().length() == 0) {
                    showAlertDialogByType(PublicVariable.alert_type_password_is_empty);
                } else {
                    // The spinner is shown before the asynchronous login starts. The success
                    // callback dismisses it, and on failure showAlertDialog dismisses it.
                    showProgressDialog(true);
                    // Both fields are converted to plain strings here. last_app and siteName
                    // choose the login API behaviour inside UdnLogin.
                    mUdnLogin.startLogin(getActivity(), editText_udn_email.getText().toString(), editText_udn_password.getText().toString(), last_app, siteName, AWS_Cognito_ID);
                }
                // Runs on every tap, including validation failures. It needs the fragment to be
                // attached, because getActivity is used directly.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(button_udnLogin.getWindowToken(), 0);
            } else if (id == R.id.button_udnLogout) {
                // Logout clears the stored account, restores the login form and shows the logout
                // dialog.
                currentAccount = null;
                // SharedPreferences treats putString with a null value as remove, so this deletes
                // the stored id.
                getSettings(Fragment_Member.this).edit().putString(currentAccount_KEY, currentAccount).apply();
                button_udnLogin.setVisibility(View.VISIBLE);
                button_udnLogout.setVisibility(View.GONE);
                // checkUdnLoginUI(false, …) never touches the login and logout buttons, so the two
                // lines above are what restore them.
                checkUdnLoginUI(false, null);
                // is_login false selects the logout title and skips the login listener.
                showAlertDialog(false, false, null);
            } else if (id == R.id.imgBtn_facebook) {
                if (pageView != null) {
                    GATools.sendEventTracker(mContext, "會員", "登入會員/fb", "", pageView);
                }
                // No spinner is shown for Facebook. callbackManager must already be set through
                // setCallbackManager.
                mFBLogin.startLogin(getActivity(), callbackManager, last_app, AWS_Cognito_ID);
            } else if (id == R.id.imgBtn_google) {
                if (pageView != null) {
                    GATools.sendEventTracker(mContext, "會員", "登入會員/G+", "", pageView);
                }
                // The spinner stays up until the result that the host passes to
                // sendGPlus_SignResult reaches the Google listener.
                showProgressDialog(true);
                mGPlusLogin.startLogin(mContext, getActivity());
            } else if (id == R.id.btn_udn_register) {
                if (pageView != null) {
                    GATools.sendEventTracker(mContext, "會員", "加入會員/portal", "", pageView);
                }
                // Register receives the link URLs currently held, so argument overrides from
                // onCreateView reach it.
                Intent intent = new Intent();
                intent.setClass(mContext, RegisterActivity.class);
                intent.putExtra("siteName", siteName);
                intent.putExtra("browser_color", browser_color);
                intent.putExtra("member_binding_service" , member_binding_service_url);
                intent.putExtra("member_binding_privacy" , member_binding_privacy_url);
                // The new screen slides up from the bottom while the current one stays still.
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_bottom_to_top, R.anim.nomove);
                startActivity(intent, options.toBundle());
            } else if (id == R.id.btn_udn_forgotPwd) {
                if (pageView != null) {
                    GATools.sendEventTracker(mContext, "會員", "忘記密碼/portal", "", pageView);
                }
                Intent intent = new Intent();
                intent.setClass(mContext, ForgotPasswordActivity.class);
                intent.putExtra("siteName", siteName);
                ActivityOptions options = ActivityOptions.makeCustomAnimation(getActivity(), R.anim.slide_bottom_to_top, R.anim.nomove);
                startActivity(intent, options.toBundle());
            }
        }
    };

    /**
     * On success the dialog is shown before currentAccount is stored, so the Login_Success call
     * inside showAlertDialog runs while the old id is still stored.
     */
    private void initFBLogin() {
        mFBLogin = new FBLogin();
        mFBLogin.setFBLoginListener(new FBLogin.LoginListener() {
            @Override
            public void onLoginSuccess(MemberData memberData) {
                showProgressDialog(false);
                showAlertDialog(true, true, null);
                currentAccount = memberData.getMember_id();
                getSettings(Fragment_Member.this).edit().putString(currentAccount_KEY, currentAccount).apply();
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                // The spinner is not dismissed here directly. showAlertDialog dismisses it when
                // the fragment is added.
                showAlertDialog(false, true, errorMsg);
            }
        });
        // The permissions that FBLogin receives for its login request.
        mFBLogin.setPermissionsList(Arrays.asList("email", "public_profile", "user_friends"));
    }

    private void initGPlusLogin() {
        mGPlusLogin = new GPlusLogin();
        mGPlusLogin.setLoginListener(new GPlusLogin.LoginListener() {
            @Override
            public void onLoginSuccess(MemberData memberData) {
                // Same order as the other success callbacks: spinner, dialog, then persisting the
                // member id.
                showProgressDialog(false);
                showAlertDialog(true, true, null);
                currentAccount = memberData.getMember_id();
                getSettings(Fragment_Member.this).edit().putString(currentAccount_KEY, currentAccount).apply();
                // The Google client is signed out right after the id is stored. The stored member
                // id is not affected.
                mGPlusLogin.signOut(mContext);
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                showAlertDialog(false, true, errorMsg);
            }

            @Override
            public void onLogout(String message) {
                // The Google logout callback only writes a log line.
                Log.d(TAG, "onLogout " + message);
            }
        });
    }

    private void initUdnLogin() {
        mUdnLogin = new UdnLogin();
        mUdnLogin.setUdnLoginListener(new UdnLogin.LoginListener() {
            @Override
            public void onLoginSuccess(MemberData memberData) {
                // The success steps are the same as the Facebook and Google callbacks.
                showProgressDialog(false);
                showAlertDialog(true, true, null);
                currentAccount = memberData.getMember_id();
                getSettings(Fragment_Member.this).edit().putString(currentAccount_KEY, currentAccount).apply();
            }

            @Override
            public void onLoginFailed(String errorMsg) {
                showAlertDialog(false, true, errorMsg);
                // Only the password is cleared after a failed login. The email stays so the user
                // can retry.
                editText_udn_password.setText("");
            }
        });
    }

    // NewInstance
    public static Fragment newInstance(String siteName, String last_app, int browser_color, String AWS_Cognito_ID) {
        // The six factories share the same core arguments. They differ in whether analytics ids
        // and link URLs are included and in the forTest flag. Without pageView, no analytics
        // events are sent.
        Fragment fragment = new Fragment_Member();
        Bundle args = new Bundle();
        // 自有app與app_id 參數，用來分UI與login api的兩種行為
        args.putString("siteName", siteName);
        args.putString("last_app", last_app);
        args.putInt("browser_color", browser_color);
        args.putString("AWS_Cognito_ID", AWS_Cognito_ID);
        // 正式環境和測試環境切換参數
        args.putBoolean("forTest", false);

        // onCreateView reads these arguments directly and does not check for null, so the fragment
        // must be created through one of these factories.
        fragment.setArguments(args);
        return fragment;
    }

    public static Fragment newInstanceForTest(String siteName, String last_app, int browser_color, String AWS_Cognito_ID) {
        Fragment fragment = new Fragment_Member();
        Bundle args = new Bundle();
        // 自有app與app_id 參數，用來分UI與login api的兩種行為
        args.putString("siteName", siteName);
        args.putString("last_app", last_app);
        args.putInt("browser_color", browser_color);
        args.putString("AWS_Cognito_ID", AWS_Cognito_ID);
        // 正式環境和測試環境切換参數
        args.putBoolean("forTest", true);

        // forTest true makes onCreateView set the shared official-API flag to false.
        fragment.setArguments(args);
        return fragment;
    }

    // NewInstance 增加GA
    public static Fragment newInstance(String siteName, String last_app, int browser_color, String AWS_Cognito_ID, String pageView, String GA_TrackerID) {
        // This variant adds the analytics page name and tracker id, which turn on event tracking.
        Fragment fragment = new Fragment_Member();
        Bundle args = new Bundle();
        // 自有app與app_id 參數，用來分UI與login api的兩種行為
        args.putString("siteName", siteName);
        args.putString("last_app", last_app);
        args.putInt("browser_color", browser_color);
        args.putString("AWS_Cognito_ID", AWS_Cognito_ID);
        //add GA
        args.putString("pageView", pageView);
        // onCreateView passes the tracker id to GATools only when pageView is non-null.
        args.putString("GA_TrackerID", GA_TrackerID);
        // 正式環境和測試環境切換参數
        args.putBoolean("forTest", false);

        fragment.setArguments(args);
        return fragment;

    }

    public static Fragment newInstanceForTest(String siteName, String last_app, int browser_color, String AWS_Cognito_ID, String pageView, String GA_TrackerID) {
        Fragment fragment = new Fragment_Member();
        Bundle args = new Bundle();
        // 自有app與app_id 參數，用來分UI與login api的兩種行為
        args.putString("siteName", siteName);
        args.putString("last_app", last_app);
        args.putInt("browser_color", browser_color);
        args.putString("AWS_Cognito_ID", AWS_Cognito_ID);
        //add GA
        args.putString("pageView", pageView);
        args.putString("GA_TrackerID", GA_TrackerID);
        // 正式環境和測試環境切換参數
        args.putBoolean("forTest", true);

        fragment.setArguments(args);
        return fragment;
    }

    //--- newInstance 增加會員綁定服務、隱私權政策參數
    public static Fragment newInstance(String siteName, String last_app, int browser_color, String AWS_Cognito_ID, String pageView, String GA_TrackerID,
                                       String member_binding_service , String member_binding_privacy) {
        // This variant adds the two link URLs. A null URL leaves the built-in default, because
        // onCreateView replaces only non-null values.
        Fragment fragment = new Fragment_Member();
        Bundle args = new Bundle();
        // 自有app與app_id 參數，用來分UI與login api的兩種行為
        args.putString("siteName", siteName);
        args.putString("last_app", last_app);
        args.putInt("browser_color", browser_color);
        args.putString("AWS_Cognito_ID", AWS_Cognito_ID);
        //add GA
        args.putString("pageView", pageView);
        args.putString("GA_TrackerID", GA_TrackerID);
        // 正式環境和測試環境切換参數
        args.putBoolean("forTest", false);
        //會員綁定服務、隱私權政策參數
        args.putString("member_binding_service" , member_binding_service);
        // These keys are the same strings used as the placeholder tokens in the license text.
        args.putString("member_binding_privacy" , member_binding_privacy);

        fragment.setArguments(args);
        return fragment;

    }

    public static Fragment newInstanceForTest(String siteName, String last_app, int browser_color, String AWS_Cognito_ID,
                                              String pageView, String GA_TrackerID , String member_binding_service , String member_binding_privacy) {
        Fragment fragment = new Fragment_Member();
        Bundle args = new Bundle();
        // 自有app與app_id 參數，用來分UI與login api的兩種行為
        args.putString("siteName", siteName);
        args.putString("last_app", last_app);
        args.putInt("browser_color", browser_color);
        args.putString("AWS_Cognito_ID", AWS_Cognito_ID);
        //add GA
        args.putString("pageView", pageView);
        args.putString("GA_TrackerID", GA_TrackerID);
        // 正式環境和測試環境切換参數
        args.putBoolean("forTest", true);
        //會員綁定服務、隱私權政策參數
        args.putString("member_binding_service" , member_binding_service);
        args.putString("member_binding_privacy" , member_binding_privacy);

        fragment.setArguments(args);
        return fragment;
    }

    // Dialog

    private void showAlertDialog(boolean isLoginSuccess, boolean is_login, String errorMsg) {
        // The title comes from is_login, then isLoginSuccess. The login listener is notified
        // before the isAdded check, so the host hears the result even when no dialog can be shown.
        String alertTitle;
        if (!is_login) {
            alertTitle = "登出成功";
        } else {
            if (isLoginSuccess) {
                mLoginListener.Login_Success();
                alertTitle = "登入成功";
            } else {
                mLoginListener.Login_Failed();
                alertTitle = "登入失敗";
            }
        }

        if(isAdded()){

            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }

            // the error text is only logged; the dialog shows the generic failure message
            if (errorMsg != null) {
                // Any non-null errorMsg sets the failure title after the success or failure title
                // was chosen above.
                alertTitle = "登入失敗";
                Log.d(TAG, "Login Status: " + errorMsg);
            }

            // The dialog is built with mContext, which is the activity stored in onCreateView.
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.member_udn_login_dialog_title)
                    .setMessage(alertTitle)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The success flag captured when the dialog was built is passed back,
                            // so the host knows which outcome was confirmed.
                            mLoginListener.Login_Confirm_Click(isLoginSuccess);

                        }
                    })
                    .show();

            // This is what ends the spinner after the failure callbacks, since those never call
            // showProgressDialog(false).
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }else{
            Log.d(TAG , "Login Fragment Status: "  + isAdded());
        }
    }

    /**
     * Handles only the empty-email and empty-password types; any other value shows nothing. Unlike
     * showAlertDialog, it does not check isAdded, and its button has no listener.
     */
    private void showAlertDialogByType(int type) {
        if (type == PublicVariable.alert_type_email_is_empty) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.member_udn_login_dialog_title)
                    .setMessage(R.string.alert_message_email_is_empty)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        } else if (type == PublicVariable.alert_type_password_is_empty) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }
            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.member_udn_login_dialog_title)
                    .setMessage(R.string.alert_message_password_is_empty)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        }
    }

    /**
     * Any existing spinner is dismissed first, so at most one is shown. The show call makes it
     * indeterminate and not cancelable, so only code can close it.
     */
    private void showProgressDialog(boolean isVisible) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
        if (isVisible) {
            mProgressDialog = ProgressDialog.show(mContext, getString(R.string.member_udn_login_dialog_title), getString(R.string.member_udn_login_dialog_message), true, false);
        }
    }

    // UI Function
    public void initView(View view) {
        // Must run after onCreateView has applied the link URL arguments, because the license text
        // is built from those fields here.
        udn_email_title = view.findViewById(R.id.udn_email_title);
        udn_password_title = view.findViewById(R.id.udn_password_title);
        editText_udn_email = view.findViewById(R.id.editText_udn_email);
        editText_udn_email.setOnFocusChangeListener(focusChangeListener);
        editText_udn_password = view.findViewById(R.id.editText_udn_password);
        editText_udn_password.setOnFocusChangeListener(focusChangeListener);
        headLayout = view.findViewById(R.id.headLayout);
        udnLoginLayout = view.findViewById(R.id.udnLoginLayout);
        button_udnLogin = view.findViewById(R.id.button_udnLogin);
        button_udnLogin.setOnClickListener(onClickListener);
        button_udnLogout = view.findViewById(R.id.button_udnLogout);
        button_udnLogout.setOnClickListener(onClickListener);
        sns_divide = view.findViewById(R.id.sns_divide);
        snsLayout = view.findViewById(R.id.snsLayout);
        imgBtn_facebook = view.findViewById(R.id.imgBtn_facebook);
        imgBtn_facebook.setOnClickListener(onClickListener);
        imgBtn_google = view.findViewById(R.id.imgBtn_google);
        imgBtn_google.setOnClickListener(onClickListener);
        btn_udn_register = view.findViewById(R.id.btn_udn_register);
        btn_udn_register.setOnClickListener(onClickListener);
        btn_udn_forgotPwd = view.findViewById(R.id.btn_udn_forgotPwd);
        btn_udn_forgotPwd.setOnClickListener(onClickListener);
        textView_udnLicense = view.findViewById(R.id.textView_udnLicense);

        //--- 會員綁定服務、隱私權政策
        String str_udnLicense = getString(R.string.udnLicense_text);
        // The license resource contains the literal tokens member_binding_service and
        // member_binding_privacy, which are replaced with the URLs. An empty URL leaves its token
        // in the text.
        if(!member_binding_service_url.equals("")){
            str_udnLicense = str_udnLicense.replace("member_binding_service" , member_binding_service_url);
        }
        if(!member_binding_privacy_url.equals("")){
            str_udnLicense = str_udnLicense.replace("member_binding_privacy" , member_binding_privacy_url);
        }

        // The replaced HTML becomes text whose links open in the in-app browser instead of the
        // default URL handler.
        setTextViewHTML(textView_udnLicense, str_udnLicense);

        // These views are bound last. Nothing reads them until focus changes or a login or logout
        // updates the UI.
        email_divider = view.findViewById(R.id.email_divider);
        password_divider = view.findViewById(R.id.password_divider);
        email_layout = view.findViewById(R.id.email_layout);
        password_layout = view.findViewById(R.id.password_layout);
        pages_layout = view.findViewById(R.id.pages_layout);
    }

    /**
     * Replaces one URLSpan with a ClickableSpan over the same range and flags, so tapping opens
     * the span's URL in the in-app browser with controls and navigation hidden and the configured
     * color. If an exception occurs, it is printed and the original span is kept.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        try {
            // Start, end and flags are read before removeSpan, because a removed span no longer
            // has a position.
            int start = strBuilder.getSpanStart(span);
            int end = strBuilder.getSpanEnd(span);
            int flags = strBuilder.getSpanFlags(span);
            ClickableSpan clickable = new ClickableSpan() {
                public void onClick(View view) {

                    // Opening errors are printed and swallowed, so a failed tap leaves the screen
                    // unchanged.
                    try {
                        InAppBrowserActivity.BrowserOptions browserOptions = new InAppBrowserActivity.BrowserOptions();
                        browserOptions.showControls = false;
                        browserOptions.showNavigation = false;
                        InAppBrowserActivity.start(Fragment_Member.this.getContext(), span.getURL(), browser_color, browserOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
            // The new span is added before the old one is removed, so the range always has a span.
            strBuilder.setSpan(clickable, start, end, flags);
            strBuilder.removeSpan(span);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Override
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read and the stored account is loaded before views are bound. The helpers
        // are created last, after the UI exists.
        View rootView = inflater.inflate(R.layout.fragment_member,container,false);
        mContext = getActivity();

        // getArguments is dereferenced without a null check, which relies on the factory methods
        // having set it.
        siteName = getArguments().getString("siteName");
        last_app = getArguments().getString("last_app");
        browser_color = getArguments().getInt("browser_color");
        AWS_Cognito_ID = getArguments().getString("AWS_Cognito_ID");


        //GA
        if (getArguments().getString("pageView") != null) {
            // The tracker id is set only alongside pageView. The screen tracker below is sent in
            // either case.
            pageView = getArguments().getString("pageView");
            GA_TrackerID = getArguments().getString("GA_TrackerID");
            GATools.setTrackingId(GA_TrackerID);
        }
        GATools.sendScreenTracker(mContext, getString(R.string.google_analytics_page_view));
        //--- flag 正式環境和測試環境切換参數
        boolean forTest = getArguments().getBoolean("forTest");
        // The flag is static, so clearing it affects every user of PublicVariable in the process.
        // Nothing in this class sets it back to true.
        if(forTest){
            PublicVariable.udn_mobile_official_api = false;
        }

        //--- 會員綁定服務、隱私權政策
        if(getArguments().getString("member_binding_service") != null){
            // Overrides replace the defaults only when they are non-null. An empty string still
            // replaces the default and disables its token replacement in initView.
            member_binding_service_url = getArguments().getString("member_binding_service");
        }

        if(getArguments().getString("member_binding_privacy") != null){
            member_binding_privacy_url = getArguments().getString("member_binding_privacy");
        }

        // Private preference file that the click handler, the login callbacks and onActivityResult
        // all write through.
        settings = mContext.getSharedPreferences(udnAccount_Data, Context.MODE_PRIVATE);
        // Null when no member id was stored.
        currentAccount = settings.getString(currentAccount_KEY, null);


        initView(rootView);
        // Must follow initView, because it changes the visibility and params of views bound there.
        changeLoginUI(siteName, last_app);
        initUdnLogin();
        initFBLogin();
        initGPlusLogin();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent on the account-selection code resets the form to logged out. Other request
        // codes are ignored.
        if (requestCode == SELECT_ACCOUNT_RETURN && data == null) {
            checkUdnLoginUI(false, null);
        } else if (requestCode == SELECT_ACCOUNT_RETURN && data.getExtras().getString("selectAccount") != null) {
            // The presence of the selectAccount extra gates the update, but the member_id extra is
            // what gets stored. That id also serves as the token, so a non-null id shows the
            // logout button.
            currentAccount = data.getExtras().getString("member_id");
            settings.edit().putString(currentAccount_KEY, currentAccount).apply();
            checkUdnLoginUI(true, currentAccount);
            // A selected account is reported to the listener as a successful login.
            showAlertDialog(true, true, null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_GET_ACCOUNTS) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // Static accessors
    public static LoginListener getLoginListener(Fragment_Member myLogin){
        // These public static accessors take an instance and expose its private state to other
        // classes. getSettings returns null until onCreateView has run.
        return myLogin.mLoginListener;
    }

    public static SharedPreferences getSettings(Fragment_Member myLogin){
        return myLogin.settings;
    }

    public static void showLoginAlertDialog(Fragment_Member myLogin, boolean isLoginSuccess, String errorMsg){
        // Always reports a login result, never a logout, so the listener is always notified.
        myLogin.showAlertDialog(isLoginSuccess,true,errorMsg);
    }

    public static void showAlertDialogForType(Fragment_Member myLogin , int type){
        myLogin.showAlertDialogByType(type);
    }

    public static void showProgressDialogFor(Fragment_Member myLogin, boolean isVisible){
        myLogin.showProgressDialog(isVisible);
    }

    //--- 取會員綁定服務、隱私權政策
    public static String getMemberBindingServiceUrl(Fragment_Member myLogin){

        // Returns the URL after any argument override, which is the value used in the license text
        // and for registration.
        return myLogin.member_binding_service_url;
    }

    public static String getMemberBindingPrivacyUrl(Fragment_Member myLogin){
        return myLogin.member_binding_privacy_url;
    }


    public void setCallbackManager(CallbackManager callbackManager) {
        // Must be set before the Facebook button is tapped, because the click passes this object
        // to FBLogin.
        this.callbackManager = callbackManager;
    }

    public void setLoginListener(LoginListener listener) {
        // Must be set before any login result arrives, because showAlertDialog calls it directly.
        mLoginListener = listener;
    }

    public void setTextViewHTML(TextView text, String html) {

            // Parses the HTML into styled text. Anchor tags become URLSpans, which the loop swaps
            // for in-app-browser spans.
            CharSequence sequence = Html.fromHtml(html);
            SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
            // The range covers the whole text, so every link is found.
            URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
            for (URLSpan span : urls) {
                makeLinkClickable(strBuilder, span);
            }
            text.setText(strBuilder);
            // The movement method is needed for taps to reach the clickable spans. Without it,
            // links render but do nothing.
            text.setMovementMethod(LinkMovementMethod.getInstance());

    }

    // Google

    public void sendGPlus_SignResult(Context context, Intent intent) {
        // mGPlusLogin exists only after onCreateView, so the host may forward the sign-in result
        // only after the view is created. The outcome arrives in the listener set in
        // initGPlusLogin.
        mGPlusLogin.getSignResult(context, intent, last_app, AWS_Cognito_ID);
    }
}
