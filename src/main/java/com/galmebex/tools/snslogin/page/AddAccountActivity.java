/*
 * Shows an email-and-password form that adds an account through UdnLogin and reports the outcome
 * to the calling screen as an activity result. onCreate builds and wires the views, reads the
 * launch extras, then creates the UdnLogin with a listener. The add button checks both fields,
 * shows a progress dialog and calls startLogin, and the login callbacks then show a result dialog.
 * One alert and one progress dialog are tracked in fields, and the previous one is dismissed
 * before a new one is shown. The cancel icon and a confirmed success both finish with result code
 * 998 and an addAccount_status extra.
 */
package com.galmebex.tools.snslogin.page;

import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.galmebex.lib.hybridad.inappbrowser.InAppBrowserActivity;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.member.MemberData;
import com.galmebex.tools.snslogin.udn.UdnLogin;

public class AddAccountActivity extends AppCompatActivity {
    /**
     * Set to this activity in onCreate and used as the context for every dialog builder.
     */
    Context mContext;

    /**
     * Read from the intent extras and stay null when none were passed; they are forwarded
     * unchanged to startLogin and, for siteName, to the register and forgot-password screens.
     */
    String siteName, last_app, AWS_Cognito_ID;

    /**
     * Read with getInt, so it is 0 when the extra is absent; it tints the in-app browser and is
     * passed on to the register screen.
     */
    int browser_color;

    /**
     * Holds the alert on screen so that the next alert can dismiss it first.
     */
    AlertDialog mAlertDialog = null;
    /**
     * Holds the current spinner so that showProgressDialog and showAlertDialog can dismiss it.
     */
    ProgressDialog mProgressDialog = null;

    TextView udn_email_title;
    TextView udn_password_title;
    EditText editText_udn_email;
    EditText editText_udn_password;
    TextView textView_udnLicense;
    View email_divider;
    View password_divider;
    Button button_AddUdnAccount;
    Button btn_udn_register;
    Button btn_udn_forgotPwd;
    ImageButton icon_cancel;

    UdnLogin mUdnLogin;

    /**
     * Used as the result code, not a request code, for both cancel and success, so callers must
     * read the addAccount_status extra to tell them apart.
     */
    int ADD_ACCOUNT_RETURN = 998;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A window feature has to be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        mContext = this;
        setContentView(R.layout.activity_addaccount);

        // Must run after setContentView, because findViewById only finds views once the layout is
        // inflated.
        initView();

        // When the activity is started without extras, the strings stay null and browser_color
        // stays 0.
        if (this.getIntent().getExtras() != null) {
            siteName = this.getIntent().getExtras().getString("siteName");
            last_app = this.getIntent().getExtras().getString("last_app");
            browser_color = this.getIntent().getExtras().getInt("browser_color");
            AWS_Cognito_ID = this.getIntent().getExtras().getString("AWS_Cognito_ID");
        }

        // The login object must exist before the add button is tapped, because the click handler
        // calls it directly.
        initUdnLogin();
    }

    @Override
    public void onBackPressed() {
        // Finishing here sets no result, so the caller gets the default cancelled result with no
        // data, unlike the cancel icon, which sends addAccount_status false.
        AddAccountActivity.this.finish();
        overridePendingTransition(R.anim.nomove, R.anim.slide_top_to_bottom);
    }

    /**
     * Shared by both input fields. The focused field gets the highlight colour on its divider and
     * title, and the other field is dimmed. On blur, the floating title stays only if the field
     * has text; for example, if email is left empty, its title is hidden and its hint is restored.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (v.getId() == R.id.editText_udn_email) {
                if (hasFocus) {
                    email_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color1)); //hightlight color
                    password_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    udn_email_title.setTextColor(getResources().getColor(R.color.member_page_color1)); //hightlight color
                    udn_password_title.setTextColor(getResources().getColor(R.color.member_page_color4));
                    udn_email_title.setVisibility(View.VISIBLE);
                    editText_udn_email.setHint(null);
                } else {
                    email_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    udn_email_title.setTextColor(getResources().getColor(R.color.member_page_color4));
                    //如果沒有文字就不顯示
                    if (editText_udn_email.getText().toString().length() != 0) {
                        udn_email_title.setVisibility(View.VISIBLE);
                    } else {
                        udn_email_title.setVisibility(View.INVISIBLE);
                        editText_udn_email.setHint(getResources().getString(R.string.member_udn_email_hint));
                    }
                }
            } else if (v.getId() == R.id.editText_udn_password) {
                if (hasFocus) {
                    email_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    password_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color1)); //hightlight color
                    udn_email_title.setTextColor(getResources().getColor(R.color.member_page_color4));
                    udn_password_title.setTextColor(getResources().getColor(R.color.member_page_color1)); //hightlight color
                    udn_password_title.setVisibility(View.VISIBLE);
                    editText_udn_password.setHint(null);
                } else {
                    udn_password_title.setTextColor(getResources().getColor(R.color.member_page_color4));
                    password_divider.setBackgroundColor(getResources().getColor(R.color.member_page_color3));
                    //如果沒有文字就不顯示
                    if (editText_udn_password.getText().toString().length() != 0) {
                        udn_password_title.setVisibility(View.VISIBLE);
                    } else {
                        udn_password_title.setVisibility(View.INVISIBLE);
                        editText_udn_password.setHint(getResources().getString(R.string.member_udn_password_hint));
                    }
                }
            }
        }
    };

    /**
     * One listener serves four views and branches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.button_AddUdnAccount) {
                // Email is checked before password, so when both are empty only the email alert
                // appears.
                if (editText_udn_email.getText() == null || editText_udn_email.getText().length() == 0) {
                    showValidationAlert(AddAccountActivity.this, PublicVariable.alert_type_email_is_empty);
                } else if (editText_udn_password.getText() == null || editText_udn_password.getText().length() == 0) {
                    showValidationAlert(AddAccountActivity.this, PublicVariable.alert_type_password_is_empty);
                } else {
                    //call UdnLogin startLogin

                    toggleProgressDialog(AddAccountActivity.this,true);

                    // The result comes back asynchronously through the listener set in
                    // initUdnLogin, not as a return value; the spinner shown just before stays up
                    // until then.
                    mUdnLogin.startLogin(AddAccountActivity.this,
                            editText_udn_email.getText().toString(),
                            editText_udn_password.getText().toString(),
                            last_app,
                            siteName,
                            AWS_Cognito_ID);
                }
                //Dismiss keyboard
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // Runs after every tap on the add button, including a failed check, so the
                // keyboard never hides the alert.
                imm.hideSoftInputFromWindow(button_AddUdnAccount.getWindowToken(), 0);
            } else if (viewId == R.id.btn_udn_register) {
                Intent intent_register = new Intent();
                intent_register.setClass(AddAccountActivity.this, RegisterActivity.class);
                intent_register.putExtra("siteName", siteName);
                intent_register.putExtra("browser_color",browser_color);
                // Slides in from the bottom; closing this screen uses the reverse slide.
                ActivityOptions options1 = ActivityOptions.makeCustomAnimation(AddAccountActivity.this, R.anim.slide_bottom_to_top, R.anim.nomove);
                startActivity(intent_register, options1.toBundle());
            } else if (viewId == R.id.btn_udn_forgotPwd) {
                // Unlike the register screen, this one receives only siteName and no browser
                // colour.
                Intent intent_forget = new Intent();
                intent_forget.setClass(AddAccountActivity.this, ForgotPasswordActivity.class);
                intent_forget.putExtra("siteName", siteName);
                ActivityOptions options2 = ActivityOptions.makeCustomAnimation(AddAccountActivity.this, R.anim.slide_bottom_to_top, R.anim.nomove);
                startActivity(intent_forget, options2.toBundle());
            } else if (viewId == R.id.icon_cancel) {
                Intent intent_cancel = new Intent();
                intent_cancel.putExtra("addAccount_status", false);
                // The cancel path explicitly returns false so that callers can tell it apart from
                // a successful add.
                AddAccountActivity.this.setResult(ADD_ACCOUNT_RETURN, intent_cancel);
                AddAccountActivity.this.finish();
                overridePendingTransition(R.anim.nomove, R.anim.slide_top_to_bottom);
            }
        }
    };

    /**
     * Both callbacks return early if the activity is finishing or destroyed, because building a
     * dialog on a window that is going away can fail.
     */
    private void initUdnLogin() {
        mUdnLogin = new UdnLogin();
        mUdnLogin.setUdnLoginListener(new UdnLogin.LoginListener() {
            @Override
            public void onLoginSuccess(MemberData memberData) {
                if (AddAccountActivity.this.isFinishing() || AddAccountActivity.this.isDestroyed()) {
                    return;
                }
                // Only the success path closes the spinner here; on failure, showAlertDialog
                // dismisses it after the alert is shown, so both paths end with it gone.
                toggleProgressDialog(AddAccountActivity.this,false);
                showAccountResultAlert(AddAccountActivity.this, true, null);
            }

            @Override
            public void onLoginFailed(String message) {
                if (AddAccountActivity.this.isFinishing() || AddAccountActivity.this.isDestroyed()) {
                    return;
                }
                showAccountResultAlert(AddAccountActivity.this, false, message);
                // Only the password is cleared after a failure; the email stays for a retry.
                editText_udn_password.setText("");
            }
        });
    }

    /**
     * These static helpers only forward to instance methods of the given activity, which lets code
     * holding that reference trigger dialogs.
     */
    public static void showAccountResultAlert(AddAccountActivity activity, boolean addAccount_status, String message) {
        activity.showAlertDialog(addAccount_status, message);
    }

    public static void showValidationAlert(AddAccountActivity activity, int alertType) {
        activity.showAlertDialogByType(alertType);
    }

    public static void toggleProgressDialog(AddAccountActivity activity, boolean isShowingProgress) {
        activity.showProgressDialog(isShowingProgress);
    }

    /**
     * The message is resultMessage unless it is null, in which case a default string chosen by
     * status is used; success passes null and so always shows the success text, while failure
     * shows the message from the login.
     */
    private void showAlertDialog(final boolean account_add_status, String resultMessage) {

        String defaultMessage = "";

        if (account_add_status) {
            defaultMessage = getString(R.string.member_udn_account_dialog_result_success);
        } else {
            defaultMessage = getString(R.string.member_udn_account_dialog_result_failed);
        }

        String alertMessage = resultMessage == null ? defaultMessage : resultMessage;

        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }

        mAlertDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.member_udn_login_dialog_title)
                .setMessage(alertMessage)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (account_add_status) {
                            Intent intent = new Intent();
                            intent.putExtra("addAccount_status", true);
                            AddAccountActivity.this.setResult(ADD_ACCOUNT_RETURN, intent);
                            AddAccountActivity.this.finish();
                        }
                    }
                })
                .setPositiveButton(R.string.member_udn_login_dialog_result_confirm,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (account_add_status) {
                                    Intent intent = new Intent();
                                    intent.putExtra("addAccount_status", true);
                                    AddAccountActivity.this.setResult(ADD_ACCOUNT_RETURN, intent);
                                    AddAccountActivity.this.finish();
                                }
                            }
                        })
                .show();

        // The spinner is dismissed after the alert is shown, which covers the failure callback
        // that never calls toggleProgressDialog.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Only the two empty-field types are handled; any other value shows nothing and leaves the
     * current alert in place.
     */
    private void showAlertDialogByType(int alertType) {
        if (alertType == PublicVariable.alert_type_email_is_empty) {
            if (mAlertDialog != null) {
                mAlertDialog.dismiss();
            }

            mAlertDialog = new AlertDialog.Builder(mContext)
                    .setTitle(R.string.member_udn_login_dialog_title)
                    .setMessage(R.string.alert_message_email_is_empty)
                    .setPositiveButton(R.string.member_udn_login_dialog_result_confirm, null)
                    .show();
        } else if (alertType == PublicVariable.alert_type_password_is_empty) {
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
     * Any existing spinner is dismissed first, so repeated taps never stack dialogs; passing false
     * only dismisses it.
     */
    private void showProgressDialog(boolean isShowingProgress) {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }

        if (isShowingProgress) {
            // The dialog is indeterminate and cancelable, so back can close the spinner, but the
            // login request already started is not stopped.
            mProgressDialog = ProgressDialog.show(mContext, getString(R.string.member_udn_login_dialog_title),
                    getString(R.string.member_udn_account_dialog_message), true, true);
        }
    }

    /**
     * Looks up each view and attaches the shared focus and click listeners; the license text is
     * built from an HTML string resource.
     */
    public void initView() {
        udn_email_title = findViewById(R.id.udn_email_title);
        udn_password_title = findViewById(R.id.udn_password_title);

        editText_udn_email = findViewById(R.id.editText_udn_email);
        editText_udn_email.setOnFocusChangeListener(focusChangeListener);

        editText_udn_password = findViewById(R.id.editText_udn_password);
        editText_udn_password.setOnFocusChangeListener(focusChangeListener);

        // set the TextView with the udn license content
        textView_udnLicense = findViewById(R.id.textView_udnLicense);
        setTextViewHTML(textView_udnLicense, getString(R.string.udnLicense_text));

        email_divider = findViewById(R.id.email_divider);
        password_divider = findViewById(R.id.password_divider);

        button_AddUdnAccount = findViewById(R.id.button_AddUdnAccount);
        button_AddUdnAccount.setOnClickListener(onClickListener);

        btn_udn_register = findViewById(R.id.btn_udn_register);
        btn_udn_register.setOnClickListener(onClickListener);

        btn_udn_forgotPwd = findViewById(R.id.btn_udn_forgotPwd);
        btn_udn_forgotPwd.setOnClickListener(onClickListener);

        icon_cancel = findViewById(R.id.icon_cancel);
        icon_cancel.setOnClickListener(onClickListener);
    }

    public void setTextViewHTML(TextView text, String html) {
        // fromHtml turns anchor tags into URLSpans, which are then found over the whole text and
        // swapped one by one.
        CharSequence sequence = Html.fromHtml(html);
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (final URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod, the TextView would not pass taps to the clickable spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Replaces a URLSpan with a ClickableSpan over the same range and flags, so the link opens in
     * the in-app browser rather than through the default URL handling.
     */
    public void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // Start, end and flags are read before removeSpan, since after removal the builder no
        // longer reports a position for the span; a link covering characters 10 to 20 keeps
        // exactly that range.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            public void onClick(View view) {
                InAppBrowserActivity.BrowserOptions browser_config = new InAppBrowserActivity.BrowserOptions();
                // The in-app browser opens without controls or navigation, tinted with the colour
                // passed to this activity.
                browser_config.showControls = false;
                browser_config.showNavigation = false;

                InAppBrowserActivity.start(AddAccountActivity.this, span.getURL(), AddAccountActivity.this.browser_color, browser_config);
            }
        };
        // The new span is added before the old one is removed, so the text always has a span over
        // that range.
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }
}
