/*
 * Base Application shared by the reader apps. onCreate records the instance, opens the default
 * SharedPreferences and reads the display metrics and the share text. Every preference helper goes
 * through getPrefs, which calls prepare again, so callers never see a null prefs. Members are
 * stored as Gson JSON under per-library keys, the three analytics checks all derive from
 * getAnalyticsMode, and folder paths sit under files/Reading of the static instance. The subclass
 * supplies the accounts, ids, analytics mode and screen-opening methods, and may override the
 * empty lifecycle hooks.
 */
package appbase;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import account.AccountInfo;

import app.book.ui.DirectoryUtil;
import app.date.DateFormats;
import app.ui.AnalyticsActivity;
import app.util3.Logger;

import com.galmebex.dp.books.android.R;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base Application of the reader apps: one SharedPreferences file, the members (user keys), the
 * analytics switches, shared formats, colours and folders. The app's own class (App) fills in
 * the abstract parts.
 */
public abstract class App2 extends Application {

    /////////////////////////////
    // statics
    /////////////////////////////

    public static final String TAG = "Dana-App";

    /** The running application, set in onCreate. */
    @Nullable public static App2 instance;

    /** The app type that every caller passes (102 = the 2C store app, library "Reading"). */
    public static final int TYPE_2C = 102;
    /** Product whose reader menus show the alternative chapter titles. */
    public static final int ALT = 101;
    /** Reader type of the EPUB reader (the other one is the PDF reader). */
    public static final int EPUB_READER = 1;
    /** Mode of the app's shared preferences (the shelf loader reads it). */
    public static final int prefMode = MODE_PRIVATE;

    /** Press effect colour of icons and list rows: black at alpha 0x77. */
    @ColorInt public static final int PRESS_COLOR = 0x77000000;

    /** yyyy-MM-dd HH:mm:ss, for logs, notes and licence dates. */
    @NonNull public static final DateFormats.DateTimeFormat dateFormat = DateFormats.DATE_TIME;

    /** Executor of background tasks that are given none. */
    @NonNull public static final Executor defaultExecutor = AsyncTask.THREAD_POOL_EXECUTOR;

    /** Reader text languages: traditional Chinese first, simplified second. */
    public static final String primaryLanguage = "zh_TW";
    public static final String secondaryLanguage = "zh_CN";

    /** Screen density and width in pixels, from the display at start (width also kept by the main screen). */
    public static float density = 1f;
    /**
     * Until onCreate runs, a reader gets the defaults: density 1 and width 0.
     */
    public static int screenWidth;

    /** Text that goes with a shared book. */
    @NonNull public static String shareToFriend = "";

    /**
     * Matches the scheme and host, with any port or user info, at the start of an http or https
     * URL in any letter case; it stops at the first '/', '?' or '#'. It must stay declared above
     * baseUrl, because static fields initialise in order and baseUrl already calls rewriteUrl.
     * baseUrl is therefore fixed when the class loads, so books.server must be set before App2 is
     * first used.
     */
    private static final Pattern SCHEME_HOST = Pattern.compile("^https?://[^/?#]*", Pattern.CASE_INSENSITIVE);

    /** Base of the catalogue API (the shelf loader reads it). */
    @NonNull public static String baseUrl = rewriteUrl("https://reader-api.example/Reading2CAPI/");

    /////////////////////////////
    // fields
    /////////////////////////////

    @NonNull public final Gson gson = new Gson();

    /** Ids the analytics SDK reports once ready; null until then. */
    @NonNull public final AnalyticsIds analyticsIds = new AnalyticsIds();

    /** The system locale, taken the first time the app follows the phone's language. */
    @Nullable public Locale defaultLocale;

    /**
     * Created lazily by prepare and read only through getPrefs.
     */
    @Nullable private SharedPreferences prefs;

    /**
     * Both ids are volatile, so a value written on one thread is seen by reads on other threads.
     */
    public static final class AnalyticsIds {
        @Nullable public volatile String appInstId;
        @Nullable public volatile String appSetId;
    }

    /////////////////////////////
    // life cycle
    /////////////////////////////

    @Override
    public void onCreate() {
        super.onCreate();
        // The application being created is the process's one instance.
        instance = this;
        // instance is already set at this point, so prepare only opens the default
        // SharedPreferences.
        prepare();
        // The density and width are read from the display once, at creation.
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        density = dm.density;
        screenWidth = dm.widthPixels;
        // getString needs the app's resources, so the share text is filled in here rather than
        // where the field is declared.
        shareToFriend = getString(R.string.share_to_friend);
    }

    /** Makes sure instance and the prefs file are set up; cheap, so it is called before each use. */
    public final void prepare() {
        // instance is set only while it is empty, so a later call never replaces an instance that
        // is already recorded.
        if (instance == null) {
            instance = this;
        }
        if (prefs == null) {
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Both memory callbacks forward to the empty hooks after the platform's own handling.
        // onTrimMemory passes every level to onCacheTrim without checking it.
        onMemoryWarning();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        onCacheTrim();
    }

    /** Logs the installed version; the main screen calls it at start. */
    public void checkVersion() {
        try {
            // Flag 0 asks for the basic package info only.
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            Logger.info("checkVersion(): versionName = " + info.versionName + ", versionCode = " + info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Only logged: when the app's own package cannot be found, there is nothing to report.
            Logger.warn("checkVersion(): e = " + e);
        }
    }

    // hooks for the app

    public void onAppStart() {
    }
    /**
     * These hooks do nothing here; the subclass overrides the ones it needs.
     */
    public void onAppResume() {
    }
    public void onAppPause() {
    }
    public void onAppStop() {
    }
    public void onSessionStart() {
    }
    public void onSessionEnd() {
    }
    public void onUserChange() {
    }
    public void onDataReset() {
    }
    public void onSyncStart() {
    }
    public void onBackupDone() {
    }
    public void onMemoryWarning() {
    }
    public void onCacheTrim() {
    }
    public void onThemeChange() {
    }
    public void onNetworkChange() {
    }

    /////////////////////////////
    // prefs
    /////////////////////////////

    @NonNull
    public final SharedPreferences getPrefs() {
        prepare();
        // All helpers below share this one object made by prepare.
        return prefs;
    }

    @Nullable
    public final String getPrefString(@NonNull String key, @Nullable String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /** A null value removes the key. */
    public final void putPrefString(@NonNull String key, @Nullable String value) {
        // apply writes to disk in the background, while reads see the change at once.
        getPrefs().edit().putString(key, value).apply();
    }

    public final void setPrefFlag(@NonNull String key) {
        // This method only ever stores true; remove deletes the key.
        getPrefs().edit().putBoolean(key, true).apply();
    }

    public final void remove(@NonNull String key) {
        getPrefs().edit().remove(key).apply();
    }

    /** Stores the map as JSON under the key. */
    public final void putMap(@NonNull String key, @NonNull Map<?, ?> map) {
        // Gson turns the map into JSON object text, which is stored as a plain string.
        putPrefString(key, gson.toJson(map));
    }

    /** Stores today's date (yyyy-MM-dd) under the key. */
    public final void markDate(@NonNull String key) {
        // The DATE format keeps only the day, not the time of day.
        putPrefString(key, DateFormats.DATE.format(new Date()));
    }

    /**
     * Reads the V2 sync data of a book (key: book file name + sync type) as the given type; null
     * when nothing is stored or it does not parse.
     */
    @Nullable
    public final Object getJsonValue(@NonNull Type type, @NonNull String bookPrefKey, @NonNull String syncType) {
        // The two parts are joined with nothing between them. Example: book key "a.epub" with sync
        // type "_note" reads the preference "a.epub_note".
        final String json = getPrefString(bookPrefKey + syncType, null);
        if (json == null) {
            return null;
        }
        try {
            // Any Gson failure, such as stored JSON that does not fit the type, is logged and read
            // as null, the same as a missing key.
            return gson.fromJson(json, type);
        } catch (Exception e) {
            Logger.warn("getJsonValue(): e = " + e);
            return null;
        }
    }

    /** Stores restored backup items as the V2 sync data of a book, for the V3 migration to read. */
    public final void saveConverted(@NonNull String formalKey, @NonNull String syncType, @NonNull Object items) {
        // This uses the same key rule as getJsonValue, so data saved here is read back there.
        putPrefString(formalKey + syncType, gson.toJson(items));
    }

    /** 設定的介面語言: "en", "zh_CN", "zh_TW", or "" to follow the phone. */
    @NonNull
    public final String language() {
        final String lang = getPrefString("language", "");
        return lang == null ? "" : lang;
    }

    /** Font size of the EPUB reader in px, as the setting panel stores it. */
    public final int readPrefEpubFontSize() {
        // 16 is returned when the setting has never been stored.
        return getPrefs().getInt("EpubFontSize", 16);
    }

    /** Whether EPUB pages turn horizontally (the reader's page-turn setting). */
    public final boolean isScrollHorizontal() {
        // Horizontal is returned when the setting has never been stored.
        return getPrefs().getBoolean("EpubPageIsHorizon", true);
    }

    /** The member's auto-sync switch of the settings page; on until switched off. */
    public final boolean isFunctionEnabled(int appType, @NonNull AccountInfo user) {
        // DirectoryUtil.prefKey builds the key from SYNC_SWITCH_ACCOUNT and the member's key for
        // the app type, so each member and app type has its own switch.
        return getPrefs().getBoolean(DirectoryUtil.prefKey("SYNC_SWITCH_ACCOUNT", user.getAccountKey(appType)), true);
    }

    /////////////////////////////
    // members
    /////////////////////////////

    /** Prefs key of the member of a library, e.g. "enjoyUser_2C". */
    @NonNull
    public static String userKey(@NonNull String libUid) {
        return "enjoyUser_" + libUid;
    }

    /** The member stored under the key; a signed-out member when none is stored. */
    @NonNull
    public final AccountInfo getUser(@NonNull String key) {
        // A stored member that fails to parse is logged and treated like a missing one.
        AccountInfo user = null;
        final String json = getPrefString(key, null);
        if (json != null) {
            try {
                user = gson.fromJson(json, AccountInfo.class);
            } catch (Exception e) {
                Logger.warn("getUser(): e = " + e);
            }
        }
        if (user == null) {
            user = new AccountInfo(key);
        }
        // key is set in every case, so a member read from JSON is tied to the key it was looked up
        // by, whatever key its JSON held.
        user.key = key;
        return user;
    }

    /** Drops the web session (the um2 cookies given to web views). */
    public final void clearSession() {
        // With a null callback the result is not awaited; the cookie removal runs asynchronously.
        CookieManager.getInstance().removeAllCookies(null);
    }

    @NonNull public abstract AccountInfo getEnjoyUser();

    @Nullable public abstract AccountInfo getLoggedInUser();

    @NonNull public abstract String getRecentBookKey(@NonNull AccountInfo user);

    @NonNull public abstract String getUuid();

    @Nullable public abstract String getProjectId();

    public int getProduct() {
        // A subclass may override this; the base class returns TYPE_2C.
        return TYPE_2C;
    }

    /////////////////////////////
    // analytics
    /////////////////////////////

    public abstract boolean isCrashlyticsEnabled();

    /** 1 = Firebase analytics, 2 = test, 3 = skip. */
    public abstract int getAnalyticsMode();

    public final boolean useFirebase() {
        // Example of the three checks: mode 1 makes only useFirebase true, mode 2 makes
        // useFirebase and isTestDevice true, and mode 3 makes only isDisabled true. Any other
        // value counts as Firebase, not test and not disabled.
        return getAnalyticsMode() != 3;
    }

    public final boolean isDisabled() {
        return getAnalyticsMode() == 3;
    }

    public final boolean isTestDevice() {
        return getAnalyticsMode() == 2;
    }

    /////////////////////////////
    // screens
    /////////////////////////////

    public abstract void openEpBook(@NonNull AnalyticsActivity acti, @NonNull AccountInfo user, @NonNull String url);

    public abstract void openInAppBrowser(@NonNull AnalyticsActivity acti, @NonNull String url);

    /////////////////////////////
    // folders
    /////////////////////////////

    /** The member's folder, files/Reading/&lt;account&gt;. */
    @NonNull
    public static String getUserFolderPath(int appType, @NonNull AccountInfo acct) {
        // Example: account id "u1" gives files/Reading/u1. The folder is not created here, and
        // instance must already be set because getFilesDir is called on it.
        return new File(instance.getFilesDir(), "Reading" + File.separator + acct.accountId).getAbsolutePath();
    }

    /** Folder of the trial books, files/Reading/cache; null when it can't be made. */
    @Nullable
    public static File getCacheFolder() {
        final File folder = new File(instance.getFilesDir(), "Reading" + File.separator + "cache");
        // An existing folder is used as it is. Otherwise mkdirs creates it together with its
        // parents, and a failure returns null.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Logger.error("getCacheFolder(): !mkdirs() " + folder);
            return null;
        }
        return folder;
    }

    /** Folder a trial book unpacks into. */
    @Nullable
    public static File getUnpackFolder(int rating) {
        final File cache = getCacheFolder();
        // Example: rating 3 gives files/Reading/cache/unpacks/3. Only the cache folder above it is
        // created.
        return cache == null ? null : new File(cache, "unpacks" + File.separator + rating);
    }

    /** Deletes the folder and all in it. */
    public final void removeFolder(@Nullable String path) {
        // A null path does nothing.
        if (path != null) {
            deleteTree(new File(path));
        }
    }

    private static void deleteTree(@NonNull File file) {
        // listFiles returns null for a plain file or an unreadable folder, so the recursion stops
        // there. Children are deleted first, because a folder can only be deleted once it is
        // empty.
        final File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        // A failed delete is only logged and the walk goes on, so the parent folder may then fail
        // to delete as well.
        if (file.exists() && !file.delete()) {
            Logger.warn("removeFolder(): !delete() " + file);
        }
    }

    /////////////////////////////
    // misc
    /////////////////////////////

    public static void log(@NonNull String msg) {
        Logger.debug(msg);
    }

    /** The local replacement server (system property books.server), or null. */
    @Nullable
    public static String hostOverride() {
        final String base = System.getProperty("books.server");
        // An empty property counts as unset.
        return (base == null || base.isEmpty()) ? null : base;
    }

    /** With books.server set, an http(s) URL goes to that server, path and query kept. */
    @NonNull
    public static String rewriteUrl(@NonNull String url) {
        String base = hostOverride();
        if (base == null) {
            return url;
        }
        final Matcher m = SCHEME_HOST.matcher(url);
        if (!m.find()) {
            return url;
        }
        if (base.endsWith("/")) {
            // The base loses a trailing slash because the rest of the URL brings its own. Example:
            // a base ending in "host:8080/" becomes "host:8080", and the URL's path and query,
            // such as "/Reading2CAPI/", follow it.
            base = base.substring(0, base.length() - 1);
        }
        return base + url.substring(m.end());
    }
}
