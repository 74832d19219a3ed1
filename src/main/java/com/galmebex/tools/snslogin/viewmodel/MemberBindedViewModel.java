/*
 * Opens the member portal's resend-confirmation page in whatever app can view links, so the user
 * can ask for the confirmation email again.
 */
package com.galmebex.tools.snslogin.viewmodel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.util3.Logger;

public class MemberBindedViewModel {

    public static final String TAG = "MemberBindedViewModel";

    public void onResend(Activity mActivity) {
        Logger.debug(TAG, "重新寄出認證信");
        Uri uri = Uri.parse("https://member.portal.example/member/sendconfirminput.jsp");
        // ACTION_VIEW lets the system choose the viewer. startActivity throws
        // ActivityNotFoundException when no app can handle it.
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        mActivity.startActivity(intent);
    }
}
