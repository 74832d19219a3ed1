/*
 * Builds a Bundle for each screen view or event and passes it to FireBaseGAHelper.setLogEvent,
 * always adding the tracking id stored by setTrackingId. The tracking id is static, so it is
 * shared by every caller and stays empty until it is set.
 */
package com.galmebex.tools.snslogin.analytic;

import android.content.Context;
import android.os.Bundle;

import com.galmebex.tools.snslogin.firebase.FireBaseGAHelper;

/**
 * Screen views and events of the member pages, tagged with the host app's tracking id and sent
 * through FireBaseGAHelper.
 */
public class GATools {
    private static String trackingId = "";

    public static void setTrackingId(String id) {
        // Null is stored as "", so the bundle never carries a null tracking_id.
        trackingId = id == null ? "" : id;
    }

    public static void sendScreenTracker(Context context, String screenName) {
        // Called for its side effect before the static setLogEvent; its return value is not used.
        FireBaseGAHelper.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("screen_name", screenName);
        bundle.putString("tracking_id", trackingId);
        // Screen views go under the fixed event name "screen_view", and sendEventTracker's events
        // go under "ga_event".
        FireBaseGAHelper.setLogEvent("screen_view", bundle);
    }

    public static void sendEventTracker(Context context, String category, String action, String label, String pageView) {
        FireBaseGAHelper.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString("event_category", category);
        bundle.putString("event_action", action);
        bundle.putString("event_label", label);
        bundle.putString("page_view", pageView);
        bundle.putString("tracking_id", trackingId);
        FireBaseGAHelper.setLogEvent("ga_event", bundle);
    }
}
