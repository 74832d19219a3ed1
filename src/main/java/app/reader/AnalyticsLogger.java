/*
 * Sends a named event with at most one string parameter through AnalyticsActivity.logEvent for the
 * given app.
 */
package app.reader;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import appbase.App2;
import app.ui.AnalyticsActivity;

import com.google.firebase.analytics.FirebaseAnalytics;

@Deprecated
public final class AnalyticsLogger {

    @NonNull
    public final App2 app;

    public AnalyticsLogger(@NonNull App2 app, @NonNull Activity activity) {
        this.app = app;

        // FirebaseAnalytics is touched only when the app is neither disabled nor a test device.
        if (!app.isDisabled() && !app.isTestDevice()) {
            FirebaseAnalytics.getInstance(activity);
        }
    }

    public final void logEvent(@NonNull String eventName, @Nullable String param, @Nullable String value) {
        Bundle params = new Bundle();

        // If either param or value is null, the event goes out with an empty bundle.
        if (param != null && value != null) {
            params.putString(param, value);
        }
        AnalyticsActivity.logEvent(app, eventName, params);
    }
}
