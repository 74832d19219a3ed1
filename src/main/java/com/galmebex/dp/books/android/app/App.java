/*
 * Application class that fills in App2's hooks for this app. onCreate runs its startup work in a
 * fixed order: a flag-guarded correction of the stored user's email, then conversion of each saved
 * backup preference, then loading shelf categories through the lazily created ShelfCategoryLoader.
 * The other methods answer App2 queries from resources, preferences and the stored user, register
 * the push token, and open the e-book and in-app browser screens. Most lifecycle overrides have
 * empty bodies.
 */
package com.galmebex.dp.books.android.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;

import appbase.App2;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.epbook.EpBookAct;
import com.galmebex.dp.books.android.shelf.ShelfCategoryLoader;
import com.galmebex.dp.books.android.util.InAppBrowserAct2c;
import com.galmebex.readlib.backup.v2sync.BackupUtil;

import app.book.ui.BookCoverCache;
import app.push.PushRegisterTask;

import com.google.firebase.messaging.FirebaseMessaging;

import app.util3.Logger;

import app.ui.AnalyticsActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.UUID;

public class App extends App2 {

    /////////////////////////////
    // view life cycle
    /////////////////////////////

    @Override // App2
    @NonNull
    public final void onAppStart() {
    }

    /////////////////////////////
    // pub
    /////////////////////////////

    @Override // App2
    public final boolean isCrashlyticsEnabled() {
        // Crashlytics collection is read from a boolean resource, so it can differ per resource
        // configuration without code changes.
        return getResources().getBoolean(R.bool.crashlytics_collection_enabled);
    }
    @Override // App2
    public final int getAnalyticsMode() {
        // Returns 3 when the skip_fa resource flag is true, otherwise 1.
        final int rval =
            (getResources().getBoolean(R.bool.skip_fa) ?
                3 : 1);
        return rval;
    }
    // 用戶資料            //
    /////////////////////////////
    @Override // App2
    @NonNull
    public final void onUserChange() {
    }
    /**
     * This hook and the others through onAppStop have empty bodies, so those App2 events cause no
     * extra work in this app.
     */
    @Override // App2
    @NonNull
    public final void onDataReset() {
    }

    @Override // App2
    @NonNull
    public final void onSyncStart() {
    }

    @Override // App2
    @NonNull
    public final void onBackupDone() {
    }
    @Override // App2
    @NonNull
    public final void onMemoryWarning() {
    }
    @Override // App2
    public final void onCacheTrim() {
    }

    /////////////////////////////
    // 主題
    /////////////////////////////

    @Override // App2
    @Nullable
    public final void onThemeChange() {
    }

    /////////////////////////////
    // network change
    /////////////////////////////

    @Override // App2
    @NonNull
    public final void onNetworkChange() {
    }

    /////////////////////////////
    // view life cycle
    /////////////////////////////

    @Override // App2
    @Nullable
    public final void onAppPause() {
    }
    @Override
    @NonNull
    public final void onSessionStart() {
    }
    @Override
    @Nullable
    public final void onSessionEnd() {
    }
    @Override // App2
    public final void onAppResume() {
    }
    ////////////////////////////
    public static final int zeroFlag = 0;
    @Override // App2
    @ColorInt
    public final void onAppStop() {
    }
    /////////////////////////////

    @Override // App2
    public final void onCreate() {
        // The base setup runs first, because the steps below read preferences and the stored user
        // through App2 helpers.
        super.onCreate();

        final SharedPreferences pref1 = getPrefs();
        final String prefKey = "checkEnjoyUserDataVerCode68";
        // Runs only until the flag key is set. setPrefFlag is called after the check whether or
        // not the user changed, so later starts skip it.
        if(!pref1.getBoolean(prefKey, false)) {
            final AccountInfo enjoyUser = getEnjoyUser();
            if(enjoyUser.isLoggedIn()) {
                // Compares with the literal text "null". A logged-in user whose email is that text
                // has the display id moved into email and cleared, and is then saved. Otherwise
                // the values are only logged.
                if(!enjoyUser.email.equals("null")) {
                    Logger.error("check2cVerCode68(): !mEmail.equals(null)");
                    Logger.info("check2cVerCode68(): mEmail = " + enjoyUser.email);
                    Logger.error("check2cVerCode68(): mDispId = " + enjoyUser.dispId);
                } else {
                    enjoyUser.email = enjoyUser.dispId;
                    enjoyUser.dispId = "";
                    enjoyUser.save(this);
                }
            }
            setPrefFlag(prefKey);
        }


        // Matching keys are collected first and converted after the scan, so no conversion runs
        // while the preference keys are being iterated.
        final ArrayList<BackupUtil.BackupPref> prefList = new ArrayList<>();
        for(String key : getPrefs().getAll().keySet()) {
            // indexOf == 0 is a prefix test. Only keys starting with backupV2SyncData_ that have a
            // non-null string value are taken.
            if(key.indexOf("backupV2SyncData_") == 0) {
                final String value = getPrefString(key, null);
                if(value != null) {
                    final BackupUtil.BackupPref pref = new BackupUtil.BackupPref();
                    pref.key = key;
                    pref.val = value;
                    prefList.add(pref);
                }
            }
        }
        for(BackupUtil.BackupPref pref : prefList) {
            // Each conversion is attempted separately: an exception is logged and the remaining
            // entries still convert.
            try {
                BackupUtil.convertAllBackup(this, pref);
            } catch(Exception e) {
                Logger.error("BackupUtil.convertAllBackup(): e = " + e);
            }
        }

        getShelfManager().reloadShelfCateData();
    }

    /////////////////////////////
    // pub
    /////////////////////////////

    public final @NonNull AccountInfo getEnjoyUser() {
        // The stored user is read under App2.userKey("2C"). The login state is checked separately
        // through isLoggedIn.
        return getUser(App2.userKey("2C"));
    }

    @Override // App2
    public final @Nullable AccountInfo getLoggedInUser() {
        final AccountInfo rval = getEnjoyUser();
        // Returns null when the stored user is not logged in, so callers test for null instead of
        // calling isLoggedIn.
        return (rval.isLoggedIn() ? rval : null);
    }

    @Override // App2
    public final @Nullable String getProjectId() {
        return getString(R.string.project_id);
    }

    /**
     *  @param user NonNull
     */
    @Override // App2
    public final @NonNull String getRecentBookKey(@NonNull AccountInfo user) {
        // Recent books are kept under a key built from a fixed name and the user's id, so each
        // user has a separate list.
        return BookCoverCache.prefKey("recentBookList_2c", user.userId);
    }

    /**
     * Registers the device's push token with the push server, with the member signed in, if any
     * (PushRegisterTask compares both with the last registration). Called when the token changes.
     */
    public final void refreshPushToken() {
        final AccountInfo user = getEnjoyUser();
        // A signed-out user registers with an empty user id. The token arrives asynchronously, and
        // the task starts only on success. String.valueOf turns a null project id into "null".
        final String userId = (user.isLoggedIn() ? user.userId : "");
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(token ->
            new PushRegisterTask(this, 1, String.valueOf(getProjectId()), token, getUuid(), userId, false).execute());
    }

    @Nullable public ShelfCategoryLoader shelfManager;

    public final @NonNull ShelfCategoryLoader getShelfManager() {
        // The loader is created on the first call and reused after that. The public field stays
        // null until then.
        if(shelfManager == null) {
            shelfManager = new ShelfCategoryLoader(this);
        }
        return shelfManager;
    }

    @Override // App2
    public final @NonNull String getUuid() {
        final String keyId = "DEVICE_ID";
        // The id is stored once under DEVICE_ID and returned unchanged on later calls. A missing
        // or empty value triggers generation.
        String deviceId = getPrefString(keyId, null);
        if(deviceId == null || deviceId.isEmpty()) {
            final ContentResolver cres = getContentResolver();
            final String andId = Settings.Secure.getString(cres, Settings.Secure.ANDROID_ID);
            final UUID uuid;
            if(andId != null && !andId.isEmpty()) {
                // The ANDROID_ID hash, an int, is sign-extended into the high 64 bits, and the low
                // bits are zero. Hash 1 gives 00000000-0000-0001-0000-000000000000; a negative
                // hash makes the first two groups all f.
                uuid = new UUID(andId.hashCode(), 0L);
            } else {
                Logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                Logger.warn("prtComposeUuid(): andId == null || andId.isEmpty()");
                Logger.warn("prtComposeUuid(): andId = " + andId);
                Logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                // Without ANDROID_ID, the high bits come from a time-seeded Random and the low
                // bits are Long.MAX_VALUE, so the string ends in 7fff-ffffffffffff.
                final Random rand = new Random();
                rand.setSeed(new Date().getTime());
                final long val1 = rand.nextLong();
                final long val2 = (Long.MAX_VALUE);
                uuid = new UUID(val1, val2);
            }
            deviceId = uuid.toString();
            // Saving the generated id keeps later calls stable even though the fallback branch is
            // random.
            putPrefString(keyId, deviceId);
        }
        return deviceId;
    }

    @Override // App2
    public final void openEpBook(@NonNull AnalyticsActivity acti,
                           @NonNull AccountInfo user,
                           @NonNull String url) {

        final int defaultCode = EpBookAct.REQUEST_CODE;
        // The screen is started with startActivity, so no result comes back. The user and url
        // travel as extras, with the bottom slide-in animation.
        final Intent intent = new Intent(acti, EpBookAct.class);
        intent.putExtra("enjoyUser", user);
        intent.putExtra("url", url);
        acti.startActivity(intent);
        acti.overridePendingTransition(R.anim.translate_in_from_bottom_500, R.anim.steady);
    }
    /** @param url NonNull **/
    @Override // App2
    public final void openInAppBrowser(@NonNull AnalyticsActivity acti, @NonNull String url) {
        final int defaultFlags = InAppBrowserAct2c.defaultFlags;
        // Opening is handed to InAppBrowserAct2c.Opener with the url.
        InAppBrowserAct2c.Opener.open(acti, url);
    }
}
