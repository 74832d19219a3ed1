/*
 * Shows a login form full-screen and, once the form reports a successful login, registers this
 * device for that account before closing with RESULT_OK. start opens the screen with a slide-up
 * animation. onCreate logs a screen view, places the login fragment, and gives it a listener that
 * holds the activity only weakly. Whether registration succeeds or fails, the screen finishes;
 * failures are only logged.
 */
package com.galmebex.dp.books.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.ui.AnalyticsActivity;
import account.AccountInfo;
import app.catalog.json.XmlBaseApiModel;
import device.register.DeviceRegisterBaseTask;
import device.register.DeviceRegisterTask;
import net.rallalin.ApiResponse;
import presenter.BaseActPresenter;
import shared.core.member.login.ui.LoginFragment;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import app.util3.Logger;

import java.lang.ref.WeakReference;

public class LoginAct2c extends AnalyticsActivity<App, BaseActPresenter> {

    /**
     * With a null requestCode the screen is started without a result. Otherwise the caller's
     * result is RESULT_OK after login, or 0 when finishScreen closes it.
     */
    public static void start(@NonNull Activity activity, @Nullable Integer requestCode) {
        final Intent LoginAct = new Intent(activity, LoginAct2c.class);
        if (requestCode != null) activity.startActivityForResult(LoginAct, requestCode);
        else activity.startActivity(LoginAct);
        // The slide-in from the bottom pairs with the translate_out_to_bottom_500 animation used
        // on both closing paths.
        activity.overridePendingTransition(R.anim.translate_in_from_bottom_500, R.anim.steady);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        logEventWithParam("view_screen", "screen_name", "/會員登入");

        final LoginFragment fragment = new LoginFragment();
        // These arguments must be set before the transaction commits, because the fragment is
        // handed over with them.
        Bundle arg = new Bundle();
        arg.putString("siteName", "app_reading");
        arg.putString("pageView", "pv");
        arg.putString("GA_TrackerID", "");
        fragment.setArguments(arg);
        // The listener is attached before the commit so the fragment can report a login as soon as
        // it is shown.
        fragment.listener = new ActivityRefListener(this);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // replace clears whatever fragment is already in flMain. When the activity is recreated,
        // onCreate runs again and swaps any restored login fragment for a fresh one.
        transaction.replace(R.id.flMain, fragment, "tag_login");
        // Outside the resumed state the commit may happen after state was saved
        if (!resumed) {
            transaction.commitAllowingStateLoss();
        } else {
            transaction.commit();
        }
    }

    @Override
    public void finishScreen() {
        // Cancelling closes with result code 0 but with the same slide-down animation used after a
        // successful login.
        Logger.finishWithResult(this, 0, R.anim.translate_out_to_bottom_500, null);
    }

    /**
     * Being a static nested class, it carries no hidden reference to the activity, so a destroyed
     * screen can still be collected while the fragment keeps this listener.
     */
    private static class ActivityRefListener implements LoginFragment.FragmentListener {
        private @NonNull
        final WeakReference<LoginAct2c> ref;

        private ActivityRefListener(LoginAct2c activity) {
            ref = new WeakReference<LoginAct2c>(activity);
        }

        /**
         * The member is saved as the app's member: this device is registered to the member (the shelf checks it, and
         * tells an unregistered member to log in again to register), then the screen finishes with RESULT_OK.
         */
        @Override
        public void onLoginSuccess(@NonNull AccountInfo user) {
            // If the activity has already been collected, the login is dropped: the device is not
            // registered and nothing finishes.
            final LoginAct2c act = ref.get();
            if (act != null) DeviceRegisterTask.registerDevice(act, user.userId, act.app.getUuid(), Build.MODEL, user.token, new DeviceRegisterBaseTask.ResponseCallback() {
                @Override public void onXmlParsed(@NonNull XmlBaseApiModel model) { onRegistered(act, null); }
                @Override public void onResponseFailed(@NonNull ApiResponse data) { onRegistered(act, data.messageOrNull()); }
                // The error text becomes the message followed by the code in parentheses, e.g.
                // "timeout(-1)".
                @Override public void onError(int errCode, @NonNull String errMsg) { onRegistered(act, errMsg + "(" + errCode + ")"); }
            });
        }

        /** A registration that failed is logged; the shelf's check then handles the unregistered device. */
        private static void onRegistered(@NonNull LoginAct2c act, @Nullable String error) {
            if (error != null) Logger.warn("LoginAct2c.onRegistered(): error = " + error);
            // The screen finishes with RESULT_OK even when error is non-null.
            Logger.finishWithResult(act, RESULT_OK, R.anim.translate_out_to_bottom_500, null);
        }
    }
}
