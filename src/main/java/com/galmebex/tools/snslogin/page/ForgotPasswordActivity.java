/*
 * Shows a forgot-password form. Submit trims the e-mail and runs MemberEmailCheckTask with the
 * forgot-password type. Its callback shows the server's message and, when the check reports
 * isAvailable, opens the site's password address in a browser.
 */
package com.galmebex.tools.snslogin.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galmebex.tools.snslogin.MemberNativeApiConnection;
import com.galmebex.tools.snslogin.PublicVariable;
import com.galmebex.tools.snslogin.R;
import com.galmebex.tools.snslogin.member.MemberEmailCheckTask;

/**
 * Forgotten password (extra siteName): the e-mail must belong to a member (MemberEmailCheckTask,
 * forgot-password type); the server's message is shown, and for a member the site's password page
 * opens where the site has one.
 */
public class ForgotPasswordActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        // May be null when the starting intent has no siteName extra, and the callback allows for
        // that.
        final String siteName = getIntent().getStringExtra("siteName");
        final EditText email = findViewById(R.id.forgot_password_email);
        final TextView message = findViewById(R.id.forgot_password_message);
        findViewById(R.id.forgot_password_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.forgot_password_submit).setOnClickListener(v -> {
            MemberEmailCheckTask task = new MemberEmailCheckTask(email.getText().toString().trim(), PublicVariable.udn_check_email_forgot_password_type);
            task.setLoginListener((isAvailable, msg) -> {
                // A null message from the task falls back to the e-mail format error text.
                message.setText(msg != null ? msg : getString(R.string.alert_message_email_format_error));
                // Without a siteName the address stays empty, so only the message is shown.
                String url = siteName == null ? "" : MemberNativeApiConnection.MEMBER_PASSWORD(siteName, PublicVariable.isOfficial);
                // The password page opens only when the check reported isAvailable and
                // MEMBER_PASSWORD gave a non-empty address.
                if (isAvailable && !url.isEmpty()) startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            });
            // A plain execute runs on AsyncTask's serial executor, so the check queues behind
            // other serial tasks.
            task.execute();
        });
    }
}
