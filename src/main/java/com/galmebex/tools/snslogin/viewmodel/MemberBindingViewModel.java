/*
 * Drives a social-login account binding screen. It switches frame visibility and radio or checkbox
 * tints, opens help pages in an in-app browser, checks required form fields, and runs three
 * network flows with RxJava: register-and-bind, bind-only, and bind followed by a Facebook login.
 * Each flow subscribes on the io scheduler and stores its Disposable in the shared disposable
 * field. In onNext it serialises the response body, with its cookies, into one of the m...Result
 * strings, and onComplete reads that string back. The string then either picks a status dialog or
 * fragment change, or goes to a MemberJsonResponseListener. The two destroy methods release the
 * models and the last subscription when the screen goes away.
 */
package com.galmebex.tools.snslogin.viewmodel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.BindingAdapter;

import com.facebook.AccessToken;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.galmebex.lib.hybridad.inappbrowser.InAppBrowserActivity;
import com.galmebex.tools.snslogin.MemberNativeApiConnection;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.retrofit.AddCookiesInterceptor;
import com.galmebex.tools.snslogin.retrofit.ApiHelper;
import com.galmebex.tools.snslogin.retrofit.callback.MemberJsonResponseListener;
import com.galmebex.tools.snslogin.retrofit.data.FBLoginResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberBindResultData;
import com.galmebex.tools.snslogin.retrofit.data.MemberRegBindResultData;
import com.galmebex.tools.snslogin.retrofit.model.FBLoginModel;
import com.galmebex.tools.snslogin.retrofit.model.MemberBindModel;
import com.galmebex.tools.snslogin.retrofit.model.MemberRegBindModel;
import app.util3.Logger;
import com.galmebex.tools.snslogin.utils.ScreenHelper;
import com.galmebex.tools.snslogin.view.MemberBindedFragment;
import com.galmebex.tools.snslogin.view.MemberListActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.HashSet;

import retrofit2.Response;

public class MemberBindingViewModel {

    private static final String TAG = "MemberBindingViewModel";
    /**
     * Shared by every flow: each onSubscribe overwrites it, so the destroy methods dispose only
     * the most recently started subscription.
     */
    private Disposable disposable;
    /**
     * Replaced with a new instance on every onlyBinding and loadBindAndFBLogin call;
     * memberBindDestory releases whichever instance was created last.
     */
    private MemberBindModel memberBindModel;
    /**
     * Created anew by each regestAndBinding call and released by memberRegBindDestory.
     */
    private MemberRegBindModel memberRegBindModel;
    /**
     * Created inside the loadBindAndFBLogin flatMap, only after the bind step reports status
     * "200".
     */
    private FBLoginModel fbLoginModel;
    private boolean isTable;
    private Gson gson ;
    /**
     * JSON of the last bind-only response plus its cookie, written in onNext and handed to the
     * listener in onComplete.
     */
    private String mBindResult;
    /**
     * JSON of the last register-and-bind response plus its cookie; onComplete parses it back to
     * read status and isComplete.
     */
    private String mRegBindResult;
    /**
     * Holds one of two things: the Facebook login result JSON, or MEMBER_BIND_ERROR_KEY followed
     * by the bind result JSON when binding fails. It is delivered by onComplete.
     */
    private String mFBLoginResult;
    /**
     * Prefix that lets a listener of loadBindAndFBLogin tell a failed bind apart from a Facebook
     * login result. Example: bind status "002" yields "MemberBindErrorData:{...bind json...}".
     */
    public static final String MEMBER_BIND_ERROR_KEY = "MemberBindErrorData:";

    public boolean isTable() {
        return isTable;
    }

    public void setTable(boolean table) {
        isTable = table;
    }

    /**
     * For a member, the slide-up animation runs on notUdnSelectFrame first and the visibility
     * switch waits for onAnimationEnd, so the frame stays visible while it slides away. For a
     * non-member, the visibility switch runs first so the frame is already VISIBLE when the
     * slide-down starts.
     */
    public void memberSelectFrameUiChange(final Context context, final boolean isUdnMember, final boolean isHasFbEmail, final LinearLayout emailPasswordFrame,
                                          final LinearLayout notUdnSelectFrame, final RelativeLayout underUdnSelectFrame, final TextView writeTitleTv) {

        if(isUdnMember) {
            Animation slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.select_frame_slide_up);
            slideUpAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }
                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs only after the slide-up ends; until then the old layout stays on
                    // screen.
                    memberSelectFrameUiType(context, isUdnMember, isHasFbEmail, emailPasswordFrame, notUdnSelectFrame, underUdnSelectFrame, writeTitleTv);
                }
                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            notUdnSelectFrame.startAnimation(slideUpAnimation);
        } else {
            // Must come before the slide-down starts, or the animation would play on a view that
            // may still be GONE.
            memberSelectFrameUiType(context, isUdnMember, isHasFbEmail, emailPasswordFrame, notUdnSelectFrame, underUdnSelectFrame, writeTitleTv);
            Animation slideDownAnimation = AnimationUtils.loadAnimation(context, R.anim.select_frame_slide_down);
            notUdnSelectFrame.startAnimation(slideDownAnimation);
        }
    }

    /**
     * Members see the email/password frame and the lower frame, and the non-member selection is
     * hidden. Non-members get the reverse, with the email/password frame shown only when the
     * Facebook account supplied no email.
     */
    private void memberSelectFrameUiType(Context context, boolean isUdnMember, boolean isHasFbEmail, LinearLayout emailPasswordFrame,
                                         LinearLayout notUdnSelectFrame, RelativeLayout underUdnSelectFrame, TextView writeTitleTv) {
        if (isUdnMember) {
            emailPasswordFrame.setVisibility(View.VISIBLE);
            notUdnSelectFrame.setVisibility(View.GONE);
            underUdnSelectFrame.setVisibility(View.VISIBLE);
            writeTitleTv.setText(context.getResources().getString(R.string.member_binding_register_title));
        } else {
            writeTitleTv.setText(context.getResources().getString(R.string.member_binding_not_register_title));
            // An email already supplied by the Facebook account makes the email/password inputs
            // unnecessary for a non-member.
            if (isHasFbEmail) {
                emailPasswordFrame.setVisibility(View.GONE);
            } else {
                emailPasswordFrame.setVisibility(View.VISIBLE);
            }
            notUdnSelectFrame.setVisibility(View.VISIBLE);
            underUdnSelectFrame.setVisibility(View.GONE);
        }
    }

    /**
     * True highlights the e-paper option and false highlights the paper option. Both checked
     * states and both tints are set explicitly, so exactly one button is checked after every call.
     */
    public void udnRadioUiChange(Context context, boolean isDisplayFirstEdittext, LinearLayout subscribePaperFrame, LinearLayout subscribeEPaperFrame,
                                 RadioButton radioSubscribePaper, RadioButton radioSubscribeEpaper) {

        if(isDisplayFirstEdittext) {
            subscribePaperFrame.setBackgroundResource(R.drawable.textview_member_binding_selector_off);
            subscribeEPaperFrame.setBackgroundResource(R.drawable.textview_member_binding_selector_on);
            radioSubscribePaper.setButtonTintList(context.getResources().getColorStateList(R.color.member_binding_gray_selector));
            radioSubscribeEpaper.setButtonTintList(context.getResources().getColorStateList(R.color.member_page_C1));
            radioSubscribePaper.setChecked(false);
            radioSubscribeEpaper.setChecked(true);
        } else {
            subscribePaperFrame.setBackgroundResource(R.drawable.textview_member_binding_selector_on);
            subscribeEPaperFrame.setBackgroundResource(R.drawable.textview_member_binding_selector_off);
            radioSubscribePaper.setButtonTintList(context.getResources().getColorStateList(R.color.member_page_C1));
            radioSubscribeEpaper.setButtonTintList(context.getResources().getColorStateList(R.color.member_binding_gray_selector));
            radioSubscribePaper.setChecked(true);
            radioSubscribeEpaper.setChecked(false);
        }

    }

    /**
     * Shows the Facebook account label and email together only when an email is known; otherwise
     * both are hidden as a pair.
     */
    public void fbAccountUiChange(boolean isHasFbEmail, TextView memberFbSku, TextView memberFbEmail) {
        if(isHasFbEmail) {
            memberFbSku.setVisibility(View.VISIBLE);
            memberFbEmail.setVisibility(View.VISIBLE);
        } else {
            memberFbSku.setVisibility(View.GONE);
            memberFbEmail.setVisibility(View.GONE);
        }
    }

    /**
     * Opens a fixed page in InAppBrowserActivity with controls and navigation hidden, tinted with
     * the colour from ScreenHelper.getBrowserColor.
     */
    public void onForgotEmail(Context context) {
        InAppBrowserActivity.BrowserOptions config = new InAppBrowserActivity.BrowserOptions();
        config.showControls = false;
        config.showNavigation = false;
        int browserColor = ScreenHelper.getBrowserColor(context);
        String websiteUrl = "https://member.news-portal.example/member/memberEmail.jsp";
        InAppBrowserActivity.start(context, websiteUrl, browserColor, config);
    }


    /**
     * Same browser setup as onForgotEmail, but the URL comes from
     * MemberNativeApiConnection.MEMBER_PASSWORD, chosen by isNew and isOfficial.
     */
    public void onForgotPassword(Context context, String isNew, boolean isOfficial) {
        InAppBrowserActivity.BrowserOptions config = new InAppBrowserActivity.BrowserOptions();
        config.showControls = false;
        config.showNavigation = false;
        int browserColor = ScreenHelper.getBrowserColor(context);
        String websiteUrl = MemberNativeApiConnection.MEMBER_PASSWORD(isNew, isOfficial);
        InAppBrowserActivity.start(context, websiteUrl, browserColor, config);
    }


    /**
     * Opens the member terms page with the same hidden-controls browser setup.
     */
    public void onMemberRule(Context context) {
        InAppBrowserActivity.BrowserOptions config = new InAppBrowserActivity.BrowserOptions();
        config.showControls = false;
        config.showNavigation = false;
        int browserColor = ScreenHelper.getBrowserColor(context);
        String websiteUrl = "https://member.news-portal.example/member/rule.jsp";
        InAppBrowserActivity.start(context, websiteUrl, browserColor, config);
    }


    /**
     * Opens the privacy statement page with the same hidden-controls browser setup.
     */
    public void onMemberPrivacy(Context context) {
        InAppBrowserActivity.BrowserOptions config = new InAppBrowserActivity.BrowserOptions();
        config.showControls = false;
        config.showNavigation = false;
        int browserColor = ScreenHelper.getBrowserColor(context);
        String websiteUrl = "https://www.news-portal-group.example/members/member_privacy";
        InAppBrowserActivity.start(context, websiteUrl, browserColor, config);
    }

    /**
     * Data-binding adapter for the onCheckChange attribute. It attaches a listener only when the
     * bound value is true; false leaves any existing listener in place. The tint changes only on
     * later check changes, so the initial tint comes from the layout.
     */
    @BindingAdapter("onCheckChange")
    public static void setOnCheckedChangeListener(final CheckBox checkBox, boolean isCheck) {
        if(isCheck) {
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(isChecked) {
                        buttonView.setButtonTintList(checkBox.getContext().getResources().getColorStateList(R.color.member_page_C6));
                    }else {
                        buttonView.setButtonTintList(checkBox.getContext().getResources().getColorStateList(R.color.member_binding_gray_checkbox));
                    }
                }
            });
        }
    }

    /**
     * Data-binding adapter for touchHideSoftInput: on ACTION_DOWN it hides the soft keyboard for
     * the touched view's window.
     */
    @BindingAdapter("touchHideSoftInput")
    public static void setTouchHideSoftInputFromWindow(final View view, boolean isTouch) {
        if(isTouch) {
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    // Returning false leaves the event unconsumed, so the view's own touch
                    // handling, including clicks, still runs after the keyboard is hidden.
                    return false;
                }
            });
        }
    }

    /**
     * Internal result codes of mustFieldCheckStatus: 200 means every required field passed, and
     * each 40x value names the first failing check.
     */
    private final int FIELD_STATUS_SUCCESS = 200;
    private final int FIELD_STATUS_EMAIL_EMPTY = 401;
    private final int FIELD_STATUS_PASSWORD_EMPTY = 402;
    private final int FIELD_STATUS_CHECK_PASSWORD_EMPTY = 403;
    private final int FIELD_STATUS_PHONE_EMPTY = 404;
    private final int FIELD_STATUS_PASSWORD_CHECK_DIFFERENT = 405;

    /**
     * All four inputs are trimmed first, so whitespace-only text counts as empty. First-type forms
     * check only the password, and mobile-only forms check only the phone. Other forms check
     * email, password, confirmation and phone in that order, then compare the passwords. Example:
     * password "abc" and confirmation " abc " give 200, while confirmation "abd" gives 405.
     */
    private int mustFieldCheckStatus(boolean mIsFirstType, boolean mIsOnlyMobile, EditText mEmailEditText,
                                     EditText mPasswordEditText, EditText mCheckPasswordEditText, EditText mPhoneEditText) {
        final String inputEmail = mEmailEditText.getText().toString().trim();
        final String inputPassword = mPasswordEditText.getText().toString().trim();
        final String inputCheckPassword = mCheckPasswordEditText.getText().toString().trim();
        final String inputPhone = mPhoneEditText.getText().toString().trim();
        if(mIsFirstType) {
            if (inputPassword.equals("")) {
                return FIELD_STATUS_PASSWORD_EMPTY;
            }
        } else {
            if(mIsOnlyMobile) {
                if(inputPhone.equals("")) {
                    return FIELD_STATUS_PHONE_EMPTY;
                }
            } else {
                if (inputEmail.equals("")) {
                    return FIELD_STATUS_EMAIL_EMPTY;
                }
                if (inputPassword.equals("")) {
                    return FIELD_STATUS_PASSWORD_EMPTY;
                }
                if (inputCheckPassword.equals("")) {
                    return FIELD_STATUS_CHECK_PASSWORD_EMPTY;
                }
                if (inputPhone.equals("")) {
                    return FIELD_STATUS_PHONE_EMPTY;
                }
                // Runs only after all four fields are non-empty, so an empty confirmation reports
                // 403 rather than 405.
                if (!inputPassword.equals(inputCheckPassword)) {
                    return FIELD_STATUS_PASSWORD_CHECK_DIFFERENT;
                }
            }
        }
        return FIELD_STATUS_SUCCESS;
    }

    /**
     * Returns true only for status 200. Any other status shows an alert and returns false, and the
     * caller is expected to stop submitting on false.
     */
    public boolean mustFieldCheck(Context context, boolean mIsFirstType, boolean mIsOnlyMobile, EditText mEmailEditText, EditText mPasswordEditText,
                               EditText mCheckPasswordEditText, EditText mPhoneEditText) {
        String message = "";
        int status = mustFieldCheckStatus(mIsFirstType, mIsOnlyMobile, mEmailEditText, mPasswordEditText, mCheckPasswordEditText, mPhoneEditText);
        Logger.debug(TAG, "mustFieldCheck status: " + status);
        switch (status) {
            // The four empty-field codes share one required-field message, so the user is not told
            // which field is missing.
            case FIELD_STATUS_EMAIL_EMPTY:
            case FIELD_STATUS_PASSWORD_EMPTY:
            case FIELD_STATUS_CHECK_PASSWORD_EMPTY:
            case FIELD_STATUS_PHONE_EMPTY:
                message = context.getResources().getString(R.string.member_reg_required_field_hint);
                // Falls back to the built-in text when the resource string is empty.
                if(message.equals("")) {
                    message = "資料不完整，請輸入「必填*」欄位。";
                }
                break;
            case FIELD_STATUS_SUCCESS:
                return true;
            case FIELD_STATUS_PASSWORD_CHECK_DIFFERENT:
                message = context.getResources().getString(R.string.member_reg_check_password_hint);
                if(message.equals("")) {
                    message = "輸入密碼與原設定不符，請重新輸入";
                }
                break;
            default:
                break;
        }
        // The button only dismisses the dialog; the form stays as it was so the user can correct
        // it.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
        return false;
    }


    /**
     * Returns false and shows an alert when the terms and privacy checkbox is unchecked; the
     * resource message falls back to built-in text when empty.
     */
    public boolean agreeStatementCheck(Context context, CheckBox agreeStatementCheck) {
        if(!agreeStatementCheck.isChecked()) {
            String message = context.getResources().getString(R.string.member_reg_agree_statement_hint);
            if(message.equals("")) {
                message = "請勾選同意「會員服務條款」及「隱私權聲明」";
            }
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
            return false;
        }
        return true;
    }

    /**
     * Turns the blog subscription checkbox into a "Y" or "N" string flag.
     */
    public String subscribeResult(CheckBox udnBlogSubscribeCheck) {
        if(udnBlogSubscribeCheck.isChecked()) {
            return "Y";
        } else {
            return "N";
        }
    }

    /**
     * Builds a new MemberRegBindModel for each call. The mobile-only branch sends neither email
     * nor password, and the other branch sends both. Results reach the user only through
     * showRegBindStatusDialog from onComplete; onError just logs, so no dialog appears on a
     * network failure.
     */
    public void regestAndBinding(final Context mContext, final Activity mActivity, boolean mIsOnlyMobile, String input_email, String input_password,
                                 String input_mobile, String site, boolean isOfficial, String source, String openid, String subscribe) {
        memberRegBindModel = new MemberRegBindModel();
        if(mIsOnlyMobile) {
            Logger.debug(TAG, "MemberRegBindModel loadMemberRegBindJson onlyMobile input : \n" +
                    " mobile: " + input_mobile + ", site: " + site + ", source: " + source +
                    ", openid: " + openid + ", isReceive: " + subscribe
            );
            memberRegBindModel.loadMemberRegBindJson(mContext, input_mobile, site, isOfficial,
                    source, openid, subscribe)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            new Observer<Response<MemberRegBindResultData>>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposable = d;
                                }

                                @Override
                                public void onError(Throwable e) {
                                    Logger.debug(TAG, "MemberRegBindModel loadMemberRegBindJson onlyMobile error: \n" + e.getMessage());
                                }

                                @Override
                                public void onComplete() {
                                    Logger.debug(TAG, "MemberRegBindModel loadMemberRegBindJson onlyMobile jsonString: \n" + mRegBindResult);
                                    // Skips parsing and the dialog when no result string is
                                    // stored.
                                    if(mRegBindResult!= null && !mRegBindResult.equals("")) {
                                        Gson gson = new Gson();
                                        MemberRegBindResultData data = gson.fromJson(mRegBindResult, MemberRegBindResultData.class);
                                        String isComplete = data.getIsComplete();
                                        String status = data.getStatus();
                                        showRegBindStatusDialog(mContext, mActivity, status, isComplete);
                                    }
                                }

                                @Override
                                public void onNext(Response<MemberRegBindResultData> responseJson) {
                                    // The response cookie is copied into the body before
                                    // serialising, so it survives the JSON round trip into
                                    // onComplete.
                                    String cookie = ApiHelper.getCookies(responseJson);
                                    MemberRegBindResultData data = responseJson.body();
                                    data.setCookie(cookie);
                                    Gson gson = new Gson();
                                    mRegBindResult = gson.toJson(data);
                                }
                            }
                    );
        } else {
            // The password is masked in the log while the other inputs are printed.
            Logger.debug(TAG, "MemberRegBindModel loadMemberRegBindJson onlyMobile input : \n" +
                    " password: ***" + ", email: " + input_email +
                    ", mobile: " + input_mobile + ", site: " + site + ", source: " + source +
                    ", openid: " + openid + ", isReceive: " + subscribe
            );
            memberRegBindModel.loadMemberRegBindJson(mContext, input_password, input_email, input_mobile,
                    site, isOfficial, source, openid, subscribe)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                    new Observer<Response<MemberRegBindResultData>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposable = d;
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.debug(TAG, "MemberRegBindModel loadMemberRegBindJson error: \n" + e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            if(mRegBindResult!= null && !mRegBindResult.equals("")) {
                                Logger.debug(TAG, "MemberRegBindModel loadMemberRegBindJson jsonString: \n" + mRegBindResult);
                                Gson gson = new Gson();
                                MemberRegBindResultData data = gson.fromJson(mRegBindResult, MemberRegBindResultData.class);
                                String isComplete = data.getIsComplete();
                                String status = data.getStatus();
                                showRegBindStatusDialog(mContext, mActivity, status, isComplete);
                            }
                        }

                        @Override
                        public void onNext(Response<MemberRegBindResultData> responseJson) {
                            String cookie = ApiHelper.getCookies(responseJson);
                            MemberRegBindResultData data = responseJson.body();
                            data.setCookie(cookie);
                            Gson gson = new Gson();
                            mRegBindResult = gson.toJson(data);
                        }
                    }
            );
        }
    }

    /**
     * Status "200" replaces the fragment with MemberBindedFragment carrying isComplete, but only
     * when the activity is a MemberListActivity. "009" gets its own message, and every other
     * status, listed or unknown, gets the default message. Example: "007" shows the default text.
     */
    private void showRegBindStatusDialog(Context context, Activity activity, String status, String isComplete) {
        String message = "";
        if(status.equals("200")) {
            if(activity instanceof MemberListActivity) {
                ((MemberListActivity)activity).toFragment(MemberBindedFragment.newInstance(isComplete));
            }
        } else if(status.equals("001")) {
            message = context.getResources().getString(R.string.member_reg_bind_error_default);

        } else if(status.equals("002")) {
            message = context.getResources().getString(R.string.member_reg_bind_error_default);

        } else if(status.equals("003")) {
            message = context.getResources().getString(R.string.member_reg_bind_error_default);

        } else if(status.equals("004")) {
            message = context.getResources().getString(R.string.member_reg_bind_error_default);

        } else if(status.equals("007")) {
            message = context.getResources().getString(R.string.member_reg_bind_error_default);

        } else if(status.equals("008")) {
            message = context.getResources().getString(R.string.member_reg_bind_error_default);

        } else if(status.equals("009")) {
            message = context.getResources().getString(R.string.member_reg_bind_error_009);

        } else {
            message = context.getResources().getString(R.string.member_reg_bind_error_default);
        }
        // The "200" path leaves the message empty, so no dialog appears on success.
        if(!message.equals("")) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Seeds an AddCookiesInterceptor with the cookie set parsed from the given cookie string, so
     * the bind request carries that session. The listener gets onLoginSuccess with mBindResult
     * after completion, or onLoginFailed with the throwable message; it may be null.
     */
    public void onlyBinding(Context mContext, Activity mActivity,
                            String mEmail, String mPassword, String site, boolean isOfficial, String source,
                            String openId, String cookie, MemberJsonResponseListener listener) {
        memberBindModel = new MemberBindModel();
        Logger.debug(TAG, "MemberBindModel onlyBinding email: " + mEmail + ", password: ***" + ", site: " + site +
                ", source: " + source + ", openid: " + openId
        );
        AddCookiesInterceptor cookieInte = new AddCookiesInterceptor(mContext);
        HashSet<String> webviewCookies = ApiHelper.getCookieSet(cookie);
        cookieInte.setCookies(webviewCookies);
        // The model receives the application context; the activity context is used only for the
        // interceptor.
        memberBindModel.loadMemberBindJson(mContext.getApplicationContext(), mEmail, mPassword, site,
                isOfficial, source, openId, cookieInte)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                new Observer<Response<MemberBindResultData>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.debug(TAG, "MemberBindModel loadMemberBindJson error: \n" + e.getMessage());
                        if (listener != null) {
                            listener.onLoginFailed(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        // Success here means only that the request completed. The bind status
                        // inside the JSON is left for the caller, for example
                        // showOnlyBindStatusDialog.
                        Logger.debug(TAG, "MemberBindModel loadMemberBindJson jsonString: \n" + mBindResult);
                        if (listener != null) {
                            listener.onLoginSuccess(mBindResult);
                        }
                    }

                    @Override
                    public void onNext(Response<MemberBindResultData> responseJson) {
                        String cookie = ApiHelper.getCookies(responseJson);
                        MemberBindResultData data = responseJson.body();
                        data.setCookie(cookie);
                        Gson gson = new Gson();
                        mBindResult = gson.toJson(data);
                    }
                }
        );
    }

    /**
     * Chains two requests. The bind request carries the cookies from loginResultData, and only a
     * bind status of "200" leads to the Facebook login request. Otherwise the chain completes
     * empty with the prefixed bind JSON in mFBLoginResult. Either way onComplete hands
     * mFBLoginResult to the listener, and a stream error goes to onLoginFailed instead.
     */
    public void loadBindAndFBLogin(final Context mContext, Activity mActivity,
                                   String mEmail,
                                   String mPassword,
                                   String site,
                                   boolean isOfficial,
                                   String source,
                                   FBLoginResultData loginResultData,
                                   final MemberJsonResponseListener listener) {
        memberBindModel = new MemberBindModel();
        gson = new GsonBuilder().disableHtmlEscaping().create();
        // The uid of the earlier Facebook login result is sent as the openid for binding.
        final String openid = loginResultData.getUid();
        String cookie = loginResultData.getCookie();
        // Stays null when loginResultData carries no cookie set; the interceptor then gets a null
        // set and only the cookie string.
        HashSet<String> cookieSet = null;
        if(loginResultData.getCookieSet()!=null) {
            cookieSet = loginResultData.getCookieSet();
        }
        Logger.debug(TAG, "MemberBindModel loadBindAndFBLogin email: " + mEmail + ", password: ***" + ", site: " + site +
                ", source: " + source + ", openid: " + openid
        );
        Logger.debug(TAG, "MemberBindModel loadBindAndFBLogin cookie: " + cookie);
        Logger.debug(TAG, "MemberBindModel loadBindAndFBLogin cookieSet: " + cookieSet);
        // Receives the Facebook login response on the main thread. onNext stores the result JSON
        // and onComplete delivers whatever mFBLoginResult holds.
        final Observer<Response<FBLoginResultData>> RetrofitResultObserver = new Observer<Response<FBLoginResultData>>() {
            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onError(Throwable e) {
                // A throwable without a message is passed on to the listener as a null message.
                String message = e.getMessage();
                if (listener != null) {
                    listener.onLoginFailed(message);
                }
            }

            @Override
            public void onComplete() {
                if (listener != null) {
                    listener.onLoginSuccess(mFBLoginResult);
                }
            }

            @Override
            public void onNext(Response<FBLoginResultData> response) {
                // With a null body, Gson writes the text "null", so the listener may receive that
                // string.
                if(response != null) {
                    String cookie = ApiHelper.getCookies(response);
                    HashSet<String> cookieSet = ApiHelper.getCookieSet(response);
                    FBLoginResultData mResultData = response.body();
                    if (mResultData != null) {
                        mResultData.setCookie(cookie);
                        mResultData.setCookieSet(cookieSet);
                        // When the login response has no email, the email typed for binding is
                        // used, so the result carries an email whenever a body exists.
                        if (mResultData.getEmail() == null || mResultData.getEmail().equals("")) {
                            mResultData.setEmail(mEmail);
                        }
                    }
                    mFBLoginResult = gson.toJson(mResultData);
                }
                Logger.debug(TAG, "loadBindAndFBLogin onNext mFBLoginResult: " + mFBLoginResult);
            }
        };

        // The interceptor gets both the cookie set and the raw cookie string from the earlier
        // login result.
        final AddCookiesInterceptor cookieInte = new AddCookiesInterceptor(mContext);
        cookieInte.setCookies(cookieSet);
        cookieInte.setCookieString(cookie);
        memberBindModel.loadMemberBindJson(mContext.getApplicationContext(),
                mEmail,
                mPassword,
                site,
                isOfficial,
                source,
                openid,
                cookieInte)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.newThread())
                .flatMap(new Function<Response<MemberBindResultData>, ObservableSource<Response<FBLoginResultData>>>() {
                             @Override
                             public ObservableSource<Response<FBLoginResultData>> apply(Response<MemberBindResultData> response) {
                                 MemberBindResultData mResultData = response.body();
                                 String bindDataToJson = gson.toJson(mResultData);
                                 // Defaults to "" so a missing status falls into the failure
                                 // branch instead of throwing on equals.
                                 String status = "";
                                 if(mResultData.getStatus()!=null) {
                                     status = mResultData.getStatus();
                                 }
                                 Logger.debug(TAG, "loadBindAndFBLogin loadMemberBindJson json: " + bindDataToJson);
                                 if(status.equals("200")) {
                                     fbLoginModel = new FBLoginModel();
                                     // Needs a current Facebook access token at this point; the
                                     // login request is built with its token string.
                                     String accessToken = AccessToken.getCurrentAccessToken().getToken();
                                     return fbLoginModel.loadFBLoginJson(site, isOfficial, accessToken);
                                 }else {
                                     // Binding failed: skip the FB login and hand the prefixed bind result to onComplete
                                     mFBLoginResult = MEMBER_BIND_ERROR_KEY + bindDataToJson;
                                     // An empty Observable completes without onNext, so the
                                     // observer's onComplete runs and delivers the prefixed bind
                                     // result.
                                     return Observable.empty();
                                 }
                             }
                         }
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RetrofitResultObserver);

    }

    /**
     * Call after onlyBinding or loadBindAndFBLogin. It releases the last bind model and disposes
     * the last stored subscription.
     */
    public void memberBindDestory() {
        if(memberBindModel!=null) {
            memberBindModel.onDestory();
        }
        if(disposable!=null) {
            disposable.dispose();
        }
    }

    /**
     * Call after regestAndBinding. It releases the register-and-bind model and disposes the last
     * stored subscription.
     */
    public void memberRegBindDestory() {
        if(memberRegBindModel!=null) {
            memberRegBindModel.onDestory();
        }
        if(disposable!=null) {
            disposable.dispose();
        }
    }

    /**
     * Takes the bind JSON that onlyBinding passes to its listener. Status "200" opens
     * MemberBindedFragment with no isComplete argument when the activity is a MemberListActivity.
     * "002" to "004" get their own messages, and every other status gets the default message.
     */
    public void showOnlyBindStatusDialog(Context context, Activity activity, String statusMessage) {
        Log.d(TAG, "showOnlyBindStatusDialog jsonData: " + statusMessage);
        String message = "";
        String status = "";
        // An empty string leaves status as "", which reaches the final else and shows the default
        // message.
        if(!statusMessage.equals("")) {
            Gson gson = new Gson();
            MemberBindResultData data = gson.fromJson(statusMessage, MemberBindResultData.class);
            status = data.getStatus();
        }
        if(status.equals("200")) {
            if(activity instanceof MemberListActivity) {
                ((MemberListActivity)activity).toFragment(MemberBindedFragment.newInstance());
            }
        } else if(status.equals("001")) {
            message = context.getResources().getString(R.string.member_bind_error_default);

        } else if(status.equals("002")) {
            message = context.getResources().getString(R.string.member_bind_error_002);

        } else if(status.equals("003")) {
            message = context.getResources().getString(R.string.member_bind_error_003);

        } else if(status.equals("004")) {
            message = context.getResources().getString(R.string.member_bind_error_004);

        } else if(status.equals("S01") || status.equals("S02") || status.equals("S04")) {
            message = context.getResources().getString(R.string.member_bind_error_default);

        } else if(status.equals("S05")) {
            message = context.getResources().getString(R.string.member_bind_error_default);

        } else {
            message = context.getResources().getString(R.string.member_bind_error_default);
        }
        // Only the "200" path leaves the message empty, so every other status shows a dialog.
        if(!message.equals("")) {
            new AlertDialog.Builder(context)
                    .setMessage(message)
                    .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }
}
