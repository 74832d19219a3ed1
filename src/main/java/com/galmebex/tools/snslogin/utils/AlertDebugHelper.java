/*
 * Holds one static test switch shared by the whole process and shows a dialog that cannot be
 * cancelled, so the callback passed to show() runs only once OK is pressed.
 */
package com.galmebex.tools.snslogin.utils;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * In test mode the member pages show each API answer in a dialog before going on with it.
 */
public class AlertDebugHelper {
    private static boolean isTest = false;

    public interface CallBack {
        void onPositiveClick();
    }

    public static boolean isIsTest() {
        return isTest;
    }

    public static void setIsTest(boolean test) {
        isTest = test;
    }

    /** Shows title and message; OK goes on through the callback */
    public static void show(Activity activity, Context context, String title, String message, CallBack callBack) {
        // With no activity, or one that is finishing, nothing is shown and the callback never
        // runs, so the caller's next step is dropped.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (callBack != null) callBack.onPositiveClick();
                })
                .show();
    }
}
