/*
 * Fetches a remote on/off flag for automatic event setup and keeps it in the shared AutoEventSetup
 * state. When the gate is on and cached app settings allow it, run() reads the advertising ID and
 * queries the "app" Graph path for auto_event_setup_enabled. It then stores the flag with this
 * task's timestamp and saves the state. The pending flag is cleared afterwards, and any Throwable
 * goes to ErrorReporter instead of propagating.
 */
package app.analytics;

import android.content.Context;
import android.os.Bundle;

import com.facebook.GraphRequest;

import org.json.JSONObject;

import app.crash.ErrorReporter;
import ui.focus.AdvertisingInfo;
import ui.focus.AppSettings;
import ui.focus.SettingsCache;

public final class AutoEventSetupTask implements Runnable {
    /**
     * Written into the saved state together with the fetched flag.
     */
    public final long timestamp;

    public AutoEventSetupTask(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public void run() {
        // When ErrorReporter reports this class as tracked, nothing runs, not even the pending
        // reset.
        if (ErrorReporter.isTracked(AutoEventSetup.class)) {
            return;
        }

        try {
            if (AutoEventSetup.gate.isEnabled()) {
                AppSettings appSettings = SettingsCache.getSettings(Session.getAppId(), false);
                if (appSettings != null && appSettings.getAutoEventSetupEnabled()) {
                    Context context = Session.getContext();
                    AdvertisingInfo advertisingInfo = AdvertisingInfo.Provider.get(context);
                    String advertiserID = advertisingInfo != null && advertisingInfo.getAdvertiserId() != null
                            ? advertisingInfo.getAdvertiserId() : null;

                    if (advertiserID != null) {
                        Bundle requestParams = new Bundle();
                        requestParams.putString("advertiser_id", advertiserID);
                        requestParams.putString("fields", "auto_event_setup_enabled");

                        GraphRequest request = GraphRequest.Companion.newGraphPathRequest(null, "app", null);
                        request.setParameters(requestParams);

                        // executeAndWait blocks until the response arrives, so run() must not be
                        // on Android's main thread; a null body leaves the state unchanged.
                        JSONObject response = request.executeAndWait().getJSONObject();
                        if (response != null) {
                            // A missing or non-boolean field reads as false.
                            AutoEventSetup.state.enabled = response.optBoolean("auto_event_setup_enabled", false);
                            AutoEventSetup.state.timestamp = timestamp;
                            AutoEventSetup.store.save(AutoEventSetup.state);
                        }
                    }
                }
            }

            AutoEventSetup.pending.set(false);
        } catch (Throwable e) {
            ErrorReporter.report(AutoEventSetup.class, e);
        }
    }
}
