/*
 * Runs a sign-up form with four fields (email, password, phone, account). It restyles titles,
 * hints and dividers as focus moves, and starts a background email check when the email field
 * loses focus holding both "@" and ".". Tapping confirm validates the fields in a fixed order and
 * shows one alert for the first failure. Otherwise it starts sendAccountRegister_task, which
 * form-posts the fields plus the opt-in flag and site name and shows the server's answer in a
 * dialog. onCreate reads the intent extras before calling initView, because initView writes the
 * two URL fields into the license text.
 */
package com.galmebex.tools.snslogin.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.galmebex.lib.hybridad.inappbrowser.InAppBrowserActivity;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.member.MemberEmailCheckTask;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    /**
     * Read from the "siteName" extra and sent as the site parameter. It stays null without extras,
     * and String.valueOf then sends the four letters "null".
     */
    String siteName;
    /**
     * Color passed to InAppBrowserActivity when a license link is tapped. Bundle.getInt yields 0
     * when the "browser_color" extra is absent.
     */
    int browser_color;

    /**
     * Holds only the most recent email check; each blur of a well-formed address creates a new
     * task and replaces this reference.
     */
    MemberEmailCheckTask emailCheckTask;
    /**
     * Built in onCreate after initView; it receives every email check result and toggles
     * udn_email_check_icon.
     */
    MemberEmailCheckTask.CheckResultListener mListener;

    /**
     * Opt-in state, starting true and flipped by imgBtn_checkMessage. At submit time it selects
     * "1" or "0" for the orderedm parameter.
     */
    boolean checkMessage_status = true;

    ImageButton imgBtn_close, imgBtn_checkMessage;
    TextView textView_udnLicense;
    TextView udn_email_title, udn_password_title, udn_phone_title, udn_account_title;
    TextView udn_email_info, udn_password_info, udn_phone_info, udn_account_info;
    EditText editText_udn_email, editText_udn_password, editText_udn_phone, editText_udn_account;
    View email_divider, password_divider, phone_divider, account_divider;
    Button button_confirm;

    ImageView udn_email_check_icon;
    /**
     * These replace the tokens "member_binding_service" and "member_binding_privacy" in the
     * license HTML. onCreate may override either one from extras before initView runs.
     */
    private String member_binding_service_url = "https://member-api.example/member/m_register_app.html";
    private String member_binding_privacy_url = "https://group-site.example/members/privacy";

    /**
     * At most one progress dialog is tracked; a new show replaces the reference.
     */
    ProgressDialog mProgressDialog;
    /**
     * The previous validation alert is dismissed before a new one is stored here, so repeated taps
     * never stack alerts.
     */
    AlertDialog mAlertDialog;

    /**
     * Holds the dialog built from the registration response in onPostExecute.
     */
    AlertDialog dialog;

    /**
     * One listener serves all four fields and branches on the view id. On gain it paints the
     * field's divider and title with member_page_color1 and clears its hint. On loss it resets the
     * divider to member_page_color3 and restores the hint only when the field is empty. Every
     * branch rebuilds the other titles through setTitleText, so only the focused title keeps the
     * highlight. The account title is only recolored to member_page_color4, never rebuilt.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.editText_udn_email) {
                if (hasFocus) {
                    udn_email_info.setVisibility(View.VISIBLE);
                    email_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color1));
                    udn_email_title.setTextColor(getResources().getColor(R.color.member_page_color1));
                    setTitleText(RegisterActivity.this, udn_password_title, getString(R.string.member_udn_register_password_title));
                    setTitleText(RegisterActivity.this, udn_phone_title, getString(R.string.member_udn_register_phone_title));
                    udn_account_title.setTextColor(getResources().getColor(R.color.member_page_color4));

                    udn_email_title.setVisibility(View.VISIBLE);
                    // The hint stays cleared while focused; setEditTextHint rebuilds it on blur
                    // only if nothing was typed.
                    editText_udn_email.setHint(null);
                } else {
                    udn_email_info.setVisibility(View.GONE);
                    email_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    setTitleText(RegisterActivity.this, udn_email_title, getString(R.string.member_udn_register_email_title));
                    setTitleText(RegisterActivity.this, udn_password_title, getString(R.string.member_udn_register_password_title));
                    setTitleText(RegisterActivity.this, udn_phone_title, getString(R.string.member_udn_register_phone_title));
                    udn_account_title.setTextColor(getResources().getColor(R.color.member_page_color4));

                    //如果信箱格式正確
                    if(editText_udn_email.getText().toString().contains("@") && editText_udn_email.getText().toString().contains(".")) {
                        // The test only needs "@" and "." somewhere in the text, so "a.b@c" also
                        // triggers a check. The task is given the register check type from
                        // PublicVariable.
                        emailCheckTask = new MemberEmailCheckTask(editText_udn_email.getText().toString(), PublicVariable.udn_check_email_register_type);
                        emailCheckTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // The listener is attached after the task starts; its onCheckFinish shows
                        // the tick only when the result is true.
                        emailCheckTask.setLoginListener(mListener);
                    } else {
                        // A malformed or empty address hides any tick left from an earlier valid
                        // one.
                        udn_email_check_icon.setVisibility(View.INVISIBLE);
                    }


                    // Once text exists the title stays visible as the label; an empty field gets
                    // its styled hint back instead.
                    if (editText_udn_email.getText().toString().length() != 0) {
                        udn_email_title.setVisibility(View.VISIBLE);
                    }
                    else {
                        udn_email_title.setVisibility(View.INVISIBLE);
                        setEditTextHint(RegisterActivity.this, editText_udn_email, getString(R.string.member_udn_register_email_hint));
                    }
                }
            } else if(v.getId() == R.id.editText_udn_password) {
                if (hasFocus) {
                    udn_password_info.setVisibility(View.VISIBLE);
                    password_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color1));
                    setTitleText(RegisterActivity.this, udn_email_title, getString(R.string.member_udn_register_email_title));
                    udn_password_title.setTextColor(getResources().getColor(R.color.member_page_color1));
                    setTitleText(RegisterActivity.this, udn_phone_title, getString(R.string.member_udn_register_phone_title));
                    udn_account_title.setTextColor(getResources().getColor(R.color.member_page_color4));

                    udn_password_title.setVisibility(View.VISIBLE);
                    editText_udn_password.setHint(null);
                } else {
                    udn_password_info.setVisibility(View.GONE);
                    password_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    setTitleText(RegisterActivity.this, udn_email_title, getString(R.string.member_udn_register_email_title));
                    setTitleText(RegisterActivity.this, udn_password_title, getString(R.string.member_udn_register_password_title));
                    setTitleText(RegisterActivity.this, udn_phone_title, getString(R.string.member_udn_register_phone_title));
                    udn_account_title.setTextColor(getResources().getColor(R.color.member_page_color4));


                    // Same rule as the email field: the title stays while text exists, otherwise
                    // the hint returns.
                    if (editText_udn_password.getText().toString().length() != 0) {
                        udn_password_title.setVisibility(View.VISIBLE);
                    }
                    else {
                        udn_password_title.setVisibility(View.INVISIBLE);
                        setEditTextHint(RegisterActivity.this, editText_udn_password, getString(R.string.member_udn_register_password_hint));
                    }
                }
            } else if(v.getId() == R.id.editText_udn_phone) {
                if (hasFocus) {
                    udn_phone_info.setVisibility(View.VISIBLE);
                    phone_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color1));
                    setTitleText(RegisterActivity.this, udn_email_title, getString(R.string.member_udn_register_email_title));
                    setTitleText(RegisterActivity.this, udn_password_title, getString(R.string.member_udn_register_password_title));
                    udn_phone_title.setTextColor(getResources().getColor(R.color.member_page_color1));
                    udn_account_title.setTextColor(getResources().getColor(R.color.member_page_color4));

                    udn_phone_title.setVisibility(View.VISIBLE);
                    editText_udn_phone.setHint(null);
                } else {
                    udn_phone_info.setVisibility(View.GONE);
                    phone_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    setTitleText(RegisterActivity.this, udn_email_title, getString(R.string.member_udn_register_email_title));
                    setTitleText(RegisterActivity.this, udn_password_title, getString(R.string.member_udn_register_password_title));
                    setTitleText(RegisterActivity.this, udn_phone_title, getString(R.string.member_udn_register_phone_title));
                    udn_account_title.setTextColor(getResources().getColor(R.color.member_page_color4));

                    // Phone field follows the same title-or-hint rule on blur.
                    if (editText_udn_phone.getText().toString().length() != 0) {
                        udn_phone_title.setVisibility(View.VISIBLE);
                    }
                    else {
                        udn_phone_title.setVisibility(View.INVISIBLE);
                        setEditTextHint(RegisterActivity.this, editText_udn_phone, getString(R.string.member_udn_register_phone_hint));
                    }
                }
            } else if(v.getId() == R.id.editText_udn_account) {
                if (hasFocus) {
                    udn_account_info.setVisibility(View.VISIBLE);
                    account_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color1));
                    setTitleText(RegisterActivity.this, udn_email_title, getString(R.string.member_udn_register_email_title));
                    setTitleText(RegisterActivity.this, udn_password_title, getString(R.string.member_udn_register_password_title));
                    setTitleText(RegisterActivity.this, udn_phone_title, getString(R.string.member_udn_register_phone_title));
                    udn_account_title.setTextColor(getResources().getColor(R.color.member_page_color1));

                    udn_account_title.setVisibility(View.VISIBLE);
                    editText_udn_account.setHint(null);
                } else {
                    udn_account_info.setVisibility(View.GONE);
                    account_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    setTitleText(RegisterActivity.this, udn_email_title, getString(R.string.member_udn_register_email_title));
                    setTitleText(RegisterActivity.this, udn_password_title, getString(R.string.member_udn_register_password_title));
                    setTitleText(RegisterActivity.this, udn_phone_title, getString(R.string.member_udn_register_phone_title));
                    udn_account_title.setTextColor(getResources().getColor(R.color.member_page_color4));

                    if (editText_udn_account.getText().toString().length() != 0) {
                        udn_account_title.setVisibility(View.VISIBLE);
                    }
                    else {
                        udn_account_title.setVisibility(View.INVISIBLE);
                        // The account hint is set plain, without the colored last character the
                        // other three hints get from setTextDefault.
                        editText_udn_account.setHint(getResources().getString(R.string.member_udn_register_account_hint));
                    }
                }
            }
        }
    };

    /**
     * Binds views and listeners. It must run after setContentView, and after the extras have
     * updated the two URL fields that the license text uses. The account field gets no styled hint
     * here, unlike the other three.
     */
    private void initView(){
        imgBtn_close = (ImageButton) findViewById(R.id.imgBtn_close);
        imgBtn_close.setOnClickListener(clickListener);

        udn_email_title = (TextView) findViewById(R.id.udn_email_title);
        udn_password_title = (TextView) findViewById(R.id.udn_password_title);
        udn_phone_title = (TextView) findViewById(R.id.udn_phone_title);
        udn_account_title = (TextView) findViewById(R.id.udn_account_title);

        udn_email_check_icon = (ImageView)findViewById(R.id.udn_email_check_icon);

        editText_udn_email = (EditText) findViewById(R.id.editText_udn_email);
        editText_udn_email.setOnFocusChangeListener(focusChangeListener);
        // Each styled hint colors only its final character; for a 5-character hint the span covers
        // index 4 alone.
        setTextDefault(editText_udn_email, getString(R.string.member_udn_register_email_hint), 0xFFF46C00);
        editText_udn_password = (EditText) findViewById(R.id.editText_udn_password);
        editText_udn_password.setOnFocusChangeListener(focusChangeListener);
        setTextDefault(editText_udn_password, getString(R.string.member_udn_register_password_hint), 0xFFF46C00);
        editText_udn_phone = (EditText) findViewById(R.id.editText_udn_phone);
        editText_udn_phone.setOnFocusChangeListener(focusChangeListener);
        setTextDefault(editText_udn_phone, getString(R.string.member_udn_register_phone_hint), 0xFFF46C00);
        editText_udn_account = (EditText) findViewById(R.id.editText_udn_account);
        editText_udn_account.setOnFocusChangeListener(focusChangeListener);

        email_divider = findViewById(R.id.email_divider);
        password_divider = findViewById(R.id.password_divider);
        phone_divider = findViewById(R.id.phone_divider);
        account_divider = findViewById(R.id.account_divider);

        imgBtn_checkMessage = (ImageButton) findViewById(R.id.imgBtn_checkMessage);
        imgBtn_checkMessage.setOnClickListener(clickListener);

        button_confirm = (Button) findViewById(R.id.button_confirm);
        button_confirm.setOnClickListener(clickListener);

        textView_udnLicense = (TextView) findViewById(R.id.textView_udnLicense);
        String licenseHtml = getString(R.string.member_udn_register_license_text);

        // A token is replaced only when its URL is non-empty; otherwise the token text stays in
        // the HTML as written.
        if(!member_binding_service_url.equals("")) {
            licenseHtml = licenseHtml.replace("member_binding_service", member_binding_service_url);
        }

        if(!member_binding_privacy_url.equals("")) {
            licenseHtml = licenseHtml.replace("member_binding_privacy", member_binding_privacy_url);
        }

        // Parsed and link-wrapped after both replacements, so the anchors carry the final URLs.
        setTextViewHTML(textView_udnLicense, licenseHtml);

        // The info views are used only by the focus listener, to show per-field guidance while a
        // field has focus.
        udn_email_info = (TextView) findViewById(R.id.udn_email_info);
        udn_password_info = (TextView) findViewById(R.id.udn_password_info);
        udn_phone_info = (TextView) findViewById(R.id.udn_phone_info);
        udn_account_info = (TextView) findViewById(R.id.udn_account_info);
    }

    /**
     * Colors the span [length-1, length) of str with color and sets the result as the hint. str
     * must be non-empty, because an empty one gives a start of -1, which setSpan rejects.
     */
    private void setTextDefault(EditText tv, String str, int color){
        int i_startIndex = str.length() - 1;
        int i_endIndex = str.length();

        SpannableStringBuilder textStyle = new SpannableStringBuilder(str);
        textStyle.setSpan(new ForegroundColorSpan(color), i_startIndex, i_endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setHint(textStyle);
    }

    /**
     * TextView variant: the whole text takes color2 through setTextColor, and the
     * ForegroundColorSpan overrides only the last character with color.
     */
    private void setTextDefault(TextView tv, String str, int color, int color2){
        int i_startIndex = str.length() - 1;
        int i_endIndex = str.length();

        tv.setTextColor(color2);
        SpannableStringBuilder textStyle = new SpannableStringBuilder(str);
        textStyle.setSpan(new ForegroundColorSpan(color), i_startIndex, i_endIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tv.setText(textStyle);
    }

    /**
     * Static entry point used by the focus listener; it fixes the accent color passed to the
     * EditText overload.
     */
    public static void setEditTextHint(RegisterActivity registerActivity, EditText et, String str){
         registerActivity.setTextDefault(et, str, 0xFFF46C00);
    }

    /**
     * Fixes both colors, the accent for the last character and 0xFFBEBEBE for the rest, so every
     * rebuilt title looks the same.
     */
    public static void setTitleText(RegisterActivity registerActivity, TextView tv, String str){
        registerActivity.setTextDefault(tv, str, 0xFFF46C00, 0xFFBEBEBE);
    }

    /**
     * Converts the HTML, swaps each URLSpan for an in-app ClickableSpan, then installs
     * LinkMovementMethod. Without that movement method, taps on the spans are not delivered.
     */
    public void setTextViewHTML(TextView text, String html) {
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);

        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }

        text.setText(strBuilder);
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Copies start, end and flags so the new span covers exactly the anchor text. Removing the
     * URLSpan leaves the new span as the only clickable span there, so a tap opens
     * InAppBrowserActivity rather than the URLSpan's own handler.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                // Opens the link's URL in InAppBrowserActivity with controls and navigation turned
                // off, tinted with browser_color.
                InAppBrowserActivity.BrowserOptions option = new InAppBrowserActivity.BrowserOptions();
                option.showControls = false;
                option.showNavigation = false;
                InAppBrowserActivity.start(RegisterActivity.this, span.getURL(), browser_color, option);
            }
        };

        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    /**
     * Handles close, the opt-in toggle and submit, told apart by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.imgBtn_close) {
                finish();
                // Same slide-down exit as onBackPressed and the success dialog.
                overridePendingTransition(R.anim.nomove, R.anim.slide_top_to_bottom);
            } else if(v.getId() == R.id.imgBtn_checkMessage) {
                // Flips the opt-in flag and swaps the icon to match. Only the flag is read at
                // submit.
                if(checkMessage_status == false){
                    checkMessage_status = true;
                    imgBtn_checkMessage.setImageResource(R.drawable.icon_agree);
                } else {
                    checkMessage_status = false;
                    imgBtn_checkMessage.setImageResource(R.drawable.btn_circle);
                }
            } else  if(v.getId() == R.id.button_confirm) {

                // Checks stop at the first failure, in this order: empty email, empty password,
                // empty phone, then email format, a password of 6 to 20 characters, and a phone of
                // exactly 10 characters. For example, a 5-character password with an empty phone
                // reports the empty phone. The account field is never checked and may be sent
                // empty.
                if(editText_udn_email.getText() == null || editText_udn_email.getText().length() == 0) {
                    showAlertByType(RegisterActivity.this, PublicVariable.alert_type_email_is_empty, RegisterActivity.this);
                } else if (editText_udn_password.getText() == null || editText_udn_password.getText().length() == 0) {
                    showAlertByType(RegisterActivity.this, PublicVariable.alert_type_password_is_empty, RegisterActivity.this);
                } else if (editText_udn_phone.getText() == null || editText_udn_phone.getText().length() == 0) {
                    showAlertByType(RegisterActivity.this, PublicVariable.alert_type_phone_is_empty, RegisterActivity.this);
                } else if (!editText_udn_email.getText().toString().contains("@") || !editText_udn_email.getText().toString().contains(".")) {
                    showAlertByType(RegisterActivity.this, PublicVariable.alert_type_email_format_error, RegisterActivity.this);
                } else if (editText_udn_password.getText().toString().length() < 6) {
                    showAlertByType(RegisterActivity.this, PublicVariable.alert_type_password_less_six, RegisterActivity.this);
                } else if (editText_udn_password.getText().toString().length() > 20) {
                    showAlertByType(RegisterActivity.this, PublicVariable.alert_type_password_more_twenty, RegisterActivity.this);
                } else if (editText_udn_phone.getText().toString().length() != 10) {
                    showAlertByType(RegisterActivity.this, PublicVariable.alert_type_phone_format_error, RegisterActivity.this);
                } else if(checkMessage_status){
                    new sendAccountRegister_task(editText_udn_email.getText().toString(),
                            editText_udn_password.getText().toString(),
                            editText_udn_account.getText().toString(),
                            "1",//orderedm true
                            siteName,
                            editText_udn_phone.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new sendAccountRegister_task(editText_udn_email.getText().toString(),
                            editText_udn_password.getText().toString(),
                            editText_udn_account.getText().toString(),
                            "0",//orderedm false
                            siteName,
                            editText_udn_phone.getText().toString()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    };

    /**
     * Static wrapper; every caller passes the activity for both arguments, and r becomes the
     * dialog's Context.
     */
    public static void showAlertByType(RegisterActivity registerActivity, int type, RegisterActivity r){
        registerActivity.showAlertDialogByType(type, r);
    }

    /**
     * Each branch dismisses the previous alert first. A type matching no branch shows nothing and
     * leaves any current alert up.
     */
    private void showAlertDialogByType(int type, Context context) {
        if (type == PublicVariable.alert_type_email_is_empty) {
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
            mAlertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.member_udn_register_dialog_title)
                    .setMessage(R.string.alert_message_email_is_empty)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        } else if (type == PublicVariable.alert_type_password_is_empty) {
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
            mAlertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.member_udn_register_dialog_title)
                    .setMessage(R.string.alert_message_password_is_empty)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        } else if (type == PublicVariable.alert_type_phone_is_empty) {
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
            mAlertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.member_udn_register_dialog_title)
                    .setMessage(R.string.alert_message_phone_is_empty)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        } else if (type == PublicVariable.alert_type_email_format_error) {
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
            mAlertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.member_udn_register_dialog_title)
                    .setMessage(R.string.alert_message_email_format_error)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        } else if (type == PublicVariable.alert_type_password_less_six) {
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
            mAlertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.member_udn_register_dialog_title)
                    .setMessage(R.string.alert_message_password_less_six)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        } else if (type == PublicVariable.alert_type_password_more_twenty) {
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
            mAlertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.member_udn_register_dialog_title)
                    .setMessage(R.string.alert_message_password_more_twenty)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        } else if (type == PublicVariable.alert_type_phone_format_error) {
            if (mAlertDialog != null)
                mAlertDialog.dismiss();
            mAlertDialog = new AlertDialog.Builder(context)
                    .setTitle(R.string.member_udn_register_dialog_title)
                    .setMessage(R.string.alert_message_phone_format_error)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        }
    }

    /**
     * Called with true from onPreExecute and false from onPostExecute of the registration task.
     */
    public static void showProgress(RegisterActivity registerActivity, boolean b){
        registerActivity.showProgressDialog(b);
    }

    private void showProgressDialog(boolean flag) {
        if (flag) {
            // The arguments true, false make the dialog indeterminate and not cancelable, so the
            // user waits for the request to finish.
            mProgressDialog = ProgressDialog.show(RegisterActivity.this,
                    getString(R.string.member_udn_register_dialog_title),
                    getString(R.string.member_udn_register_dialog_message),
                    true, false);
        } else {
            // The null check covers a hide request arriving when no dialog was ever shown.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling so the exit uses the same slide-down animation as the
        // close button.
        finish();
        overridePendingTransition(R.anim.nomove, R.anim.slide_top_to_bottom);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, which is why it runs first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        setContentView(R.layout.activity_register);

        // When extras are present, siteName and browser_color are overwritten, and each link URL
        // keeps its default if its key is missing from the bundle. Without extras the field defaults stay.
        if(getIntent().getExtras() != null) {
            // Bundle.getString returns null for a missing key, so siteName can still be null here.
            siteName = getIntent().getExtras().getString("siteName");
            browser_color = getIntent().getExtras().getInt("browser_color");
            member_binding_service_url = getIntent().getExtras().getString("member_binding_service", member_binding_service_url);
            member_binding_privacy_url = getIntent().getExtras().getString("member_binding_privacy", member_binding_privacy_url);
        }

        // Runs only after the URL fields are final. mListener is assigned right after; it is first
        // read when the email field loses focus.
        initView();
        mListener = new MemberEmailCheckTask.CheckResultListener() {
            @Override
            public void onCheckFinish(Boolean b, String msg) {
                if(b){
                    udn_email_check_icon.setVisibility(View.VISIBLE);
                } else {
                    udn_email_check_icon.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Copies all field values at construction, so later edits do not change a request already
     * started. Its flow is: progress on the UI thread, POST in the background, then result dialog.
     */
    public class sendAccountRegister_task extends AsyncTask<Void, Void, JSONObject>{
        String str_email;
        String str_password;
        String str_account;
        String str_orderEdm;
        String str_site;
        String str_mobile;

        public sendAccountRegister_task(String _email, String _password, String _account, String _orderEdm, String _site, String _mobile) {
            str_email = _email;
            str_password = _password;
            str_account = _account;
            str_orderEdm = _orderEdm;
            str_site = _site;
            str_mobile = _mobile;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Shows the non-cancelable progress dialog before the network call starts.
            showProgress(RegisterActivity.this, true);
        }

        @Override
        public JSONObject doInBackground(Void... paramArrayOfVoid) {
            JSONObject dataObject = null;
            try {
                URL url = new URL(PublicVariable.udn_register_account_api);

                //orderedm -- true = 1     false = 0
                String str_register_param = "email=" + URLEncoder.encode(String.valueOf(str_email), "UTF-8")
                        + "&account=" + URLEncoder.encode(String.valueOf(str_account), "UTF-8")
                        + "&password=" + URLEncoder.encode(String.valueOf(str_password), "UTF-8")
                        + "&orderedm=" + URLEncoder.encode(String.valueOf(str_orderEdm), "UTF-8")
                        + "&site=" + URLEncoder.encode(String.valueOf(str_site), "UTF-8")
                        + "&mobile=" + URLEncoder.encode(String.valueOf(str_mobile), "UTF-8");

                //parse string to byte.
                byte[] postDataBytes;
                // URLEncoder output is ASCII, so the byte count equals the string length, and it
                // sets Content-Length.
                postDataBytes = str_register_param.getBytes("UTF-8");

                // Firebase Performance wraps the connection to record network metrics. The cast
                // requires an https URL; anything else throws ClassCastException, which the catch
                // turns into null.
                HttpsURLConnection con = (HttpsURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                con.setRequestMethod("POST");
                // Limits connecting to 7000 ms; reading the response has no timeout set here.
                con.setConnectTimeout(7000);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                con.setRequestProperty("charset", "utf-8");
                con.setRequestProperty("Content-Length", Integer.toString(postDataBytes.length));
                con.setDoOutput(true);
                // Writing the body with setDoOutput(true) makes the request carry the form data;
                // getInputStream then sends it and waits for the reply.
                con.getOutputStream().write(postDataBytes);

                InputStream instream = new BufferedInputStream(con.getInputStream());
                BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "utf-8"), 8);
                StringBuilder builder = new StringBuilder();

                // Lines are rejoined with "\n"; newlines are whitespace in JSON, so parsing is
                // unaffected.
                for (String line = null; (line = reader.readLine()) != null;) {
                    builder.append(line).append("\n");
                }

                String resultString = builder.toString();
                instream.close();
                reader.close();
                // A body that is not a JSON object throws JSONException here, caught below, and
                // dataObject stays null.
                dataObject = new JSONObject(resultString);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return dataObject;
        }

        @Override
        public void onPostExecute(JSONObject resultObject) {
            super.onPostExecute(resultObject);
            showProgress(RegisterActivity.this,false);

            // With no result nothing is shown; the user sees only the progress dialog close.
            if(resultObject == null) {
                return;
            }
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterActivity.this);
                // Status "000" counts as success, and its confirm button closes the activity with
                // the slide-down animation.
                if(resultObject.has("status") && resultObject.getString("status").equals("000")){
                    builder.setMessage(R.string.member_udn_register_success_message).setTitle(R.string.member_udn_register_dialog_title).setPositiveButton(R.string.member_udn_register_dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                            overridePendingTransition(R.anim.nomove, R.anim.slide_top_to_bottom);
                        }
                    });
                } else {
                    // Any other status shows the server's "message" field. If "message" is
                    // missing, getString throws, the catch logs it, and no dialog appears.
                    builder.setMessage(resultObject.getString("message")).setTitle(R.string.member_udn_register_dialog_title).setPositiveButton(R.string.member_udn_register_dialog_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                }

                // Kept in the dialog field; a freshly created dialog is not yet showing, so this
                // check passes and it is shown.
                dialog = builder.create();
                if(!dialog.isShowing()){
                    dialog.show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
