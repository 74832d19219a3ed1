/*
 * Base activity that wires Firebase Analytics and a retained presenter into its subclasses.
 * onCreate finds or adds a DataFragment by tag, takes its presenter into retainedData, styles the
 * window, casts the application to A, and creates a FirebaseAnalytics instance only if the app
 * uses Firebase and is not disabled. Screen tracking calls setDefaultParameters first, which
 * builds default parameters for category path, local time, login method and device id. It then
 * calls logScreenView, which sends screen_view and stores the event as Tracker2.prevScreen.
 * Because app is lateinit, every logging method and getLocale need onCreate to have run first.
 */
package app.ui

import account.AccountInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.PersistableBundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import androidx.annotation.CallSuper
import androidx.core.content.ContextCompat
import app.model2.BookDetail
import com.google.firebase.analytics.FirebaseAnalytics
import com.galmebex.dp.books.android.R
import common.KeyValue
import appbase.App2
import common.UrlBuilder
import app.date.DateFormats
import view.effects.ColorFilterEffect
import app.lib.LibraryInfo
import app.util3.Logger
import presenter.BaseActPresenter
import retain.DataFragment
import app.text.TextBuilder
import analytics.AnalyticsEvent
import analytics.AnalyticsPage
import analytics.Tracker2
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService

/**
 * A is the concrete application class, cast from application, and RD is the presenter type carried
 * across activity recreation through the DataFragment.
 */
abstract class AnalyticsActivity<A : App2, RD : BaseActPresenter> : BaseActivity() {

    /**
     * Runtime class name, so each subclass's log lines carry its own name rather than this base
     * class's.
     */
    @JvmField
    val tag: String = javaClass.simpleName

    lateinit var app: A

    @JvmField
    var dataFragment: DataFragment? = null

    /**
     * Stays null when Firebase is unused or the app is disabled at creation; every send goes
     * through ?. so nothing is sent then, though the Logger output still happens.
     */
    @JvmField
    var analytics: FirebaseAnalytics? = null

    @JvmField
    var pageParams: AnalyticsEvent? = null

    /**
     * The presenter taken from the DataFragment in onCreate; null on first creation or when no
     * saveRetainData call preceded the recreation.
     */
    @JvmField
    var retainedData: RD? = null

    @JvmField
    var executor: ExecutorService? = null

    fun logViewerEvent(book: BookDetail, screenName: String, lib: LibraryInfo) {
        // Only the exact format "EPUB_MOBILE" gives the epub category; any other value, null
        // included, is reported as a pdf viewer event.
        val category =
            if ("EPUB_MOBILE" == book.format)
                "viewer_epub_event"
            else
                "viewer_pdf_event"

        val progress: String
        var progress2: String? = null

        // For sort "N" the page is built from subcategoryId and subcategory with no level2 or level3;
        // otherwise level1 is maincategoryId and maincategory, and subcategoryId and subcategory fill both level2 and level3.
        if (book.sort == "N") {
            progress = "${book.subcategoryId},${book.subcategory}"
        } else {
            progress = "${book.maincategoryId},${book.maincategory}"
            app.prepare()
            progress2 = "${book.subcategoryId},${book.subcategory}"
        }
        val page = AnalyticsPage("app_viewer", progress, progress2, progress2)
        app.prepare()

        // The origin marks preview versus full reading and is passed only as an extra screen_view
        // parameter, not as a default parameter.
        val origin = if (book.isPreview) KeyValue("origin", "試閱") else KeyValue("origin", "閱讀")
        // The previous page is read from the tracker before logScreenView replaces
        // Tracker2.prevScreen with this request, so this order keeps the previous-page chain
        // correct.
        val prevPara = Tracker2.getInstance()
        app.prepare()
        val request = AnalyticsEvent(
            screenName,
            category,
            prevPara.screenName,
            "琅琅書店_channel_Android",
            page, lib.key
        )
        // Defaults must be set before the screen_view is sent so the event carries them;
        // checkLifecycleState only writes a warning and never stops the send.
        setDefaultParameters(analytics, app, request)
        checkLifecycleState()
        logScreenView(app, analytics, request, origin)
    }

    open fun finishScreen() {
        finish()
    }

    fun setupBackButton() {
        // A layout without this view only gets an error log and no back handler; the press color
        // filter is applied only when the view exists.
        val button: ImageView? = findViewById(R.id.ivBack)
        if (button != null) {
            button.setOnClickListener(ClickListener(this))
            ColorFilterEffect.apply(button, App2.PRESS_COLOR)
        } else Logger.error("$tag.prtProcViewIvBack(): ivBack == null")
    }

    fun setupCloseButton() {
        val button: ImageView? = findViewById(com.galmebex.tools.snslogin.R.id.ivClose)
        if (button != null) {
            button.setOnClickListener(ClickListener(this))
            ColorFilterEffect.apply(button, App2.PRESS_COLOR)
        } else Logger.error("$tag.prtProcViewIvClose(): ivClose == null")
    }

    companion object {

        @JvmStatic
        fun setDefaultParameters(analytics: FirebaseAnalytics?, app: App2, event: AnalyticsEvent) {

            val libUid = event.libUid
            val user: AccountInfo? =
                if (libUid == "libUidAllLib") {
                    app.prepare()
                    app.prepare()
                    Logger.error("ScrViewPara.getEnjoyUser(): app.appType = 102")
                    app.getEnjoyUser()
                } else if (libUid == null) {
                    null
                } else {
                    app.getUser(App2.userKey(libUid))
                }

            app.prepare()
            val bundle = Bundle()
            bundle.putString("event_category", event.category)
            bundle.putString("custom_page_url", event.screenName)
            bundle.putString("custom_previous_page", event.previousPage)
            bundle.putString("content_group", event.contentGroup)

            val page = event.page

            // Kotlin templates print null as "null", so levels "app_viewer", "12,X", null and
            // level3 null give "app_viewer > 12,X > null" with no fourth segment.
            val cat = "${page.level0} > ${page.level1} > ${page.level2}"
            val level3 = page.level3

            bundle.putString("cat", if (level3 != null) "$cat > $level3" else cat)
            bundle.putString("cat_0", page.level0)
            bundle.putString("cat_1", page.level1)
            bundle.putString("cat_2", page.level2)
            bundle.putString("cat_3", level3)
            bundle.putString("cat_4", page.level4)

            // A single Calendar snapshot feeds every time field, so date, week, day, time, hour
            // and part of day all describe the same instant in the default time zone.
            val cust = Calendar.getInstance()
            bundle.putString(
                "custom_date", DateFormats.DATE.format(cust.time)
            )
            bundle.putString("custom_week_of_year", "week ${cust.get(Calendar.WEEK_OF_YEAR)}")
            // The weekday is always English, for example "Monday", whatever the app or device
            // locale is.
            bundle.putString(
                "custom_day_of_week", SimpleDateFormat("EEEE", Locale.ENGLISH)
                    .format(cust.time)
            )
            bundle.putString(
                "custom_time", DateFormats.TIME.format(cust.time)
            )
            bundle.putString(
                "custom_hour", String.format("%02d", cust.get(Calendar.HOUR_OF_DAY))
            )
            // The short name is taken without daylight saving; if the lookup throws, the key is
            // stored with a null value instead of being skipped.
            val timeZone: String? = try {
                TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)
            } catch (e: Exception) {
                Logger.error("CustDate.timeZone(): e = $e")
                null
            }
            bundle.putString("custom_timezone", timeZone)
            bundle.putString(
                "custom_parts_of_day", partsOfDate(cust)
            )

            // The provider is lowercased when the user is logged in, "notlogin" is used when the
            // user is known but logged out, and null is used with only warnings when no user was
            // found.
            var loginMethod: String? = null
            if (user != null) {
                if (user.isLoggedIn()) {
                    app.prepare()
                    loginMethod = user.provider.lowercase(Locale.getDefault())
                } else
                    loginMethod = "notlogin"
            } else {
                app.prepare()
                Logger.warn("ga4SetDefPara(): enjoyUser == null")
                Logger.warn("ga4SetDefPara(): para.getScreenName() = ${event.screenName}")
            }

            bundle.putString("login_method", loginMethod)

            val devId = app.getUuid()
            if (devId != null)
                bundle.putString("device_id", devId)
            else {
                Logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!")
                Logger.warn("ga4SetDefPara(): devId == null")
                Logger.warn("ga4SetDefPara(): para.getScreenName() = ${event.screenName}")
            }

            // The bundle is built and warnings are logged even for a disabled app; only handing
            // the defaults to Firebase is skipped.
            if (app.isDisabled()) return

            analytics?.setDefaultEventParameters(bundle)
        }

        private fun partsOfDate(cal: Calendar): String {
            // Hours 5–11 map to Morning, 12–17 to Afternoon, 18–21 to Evening, and everything else
            // to Night, so 22 and 3 both give "Night"; HOUR_OF_DAY runs 0–23, so the error log
            // fires only for values outside that range.
            val hour = cal.get(Calendar.HOUR_OF_DAY)
            return when (hour) {
                in 5..11 -> "Morning"
                in 12..17 -> "Afternoon"
                in 18..21 -> "Evening"
                else -> {
                    if (hour > 23 || hour < 0) {
                        Logger.error("partsOfDate(): Invalid hours <$hour>")
                    }
                    "Night"
                }
            }
        }

        @JvmStatic
        fun getAppLocale(app: App2): Locale {
            // For languages other than the three listed, the device default locale is cached in
            // app.defaultLocale on first use and reused afterwards, even if the system locale
            // later changes.
            return when (app.language()) {
                "en" -> Locale.ENGLISH
                "zh_CN" -> Locale.SIMPLIFIED_CHINESE
                "zh_TW" -> Locale.TRADITIONAL_CHINESE
                else -> {
                    if (app.defaultLocale == null) {
                        Logger.warn("AbsApp.getDefaultLocale(): mDefaultLocale == null")
                        app.defaultLocale = Locale.getDefault()
                    }
                    app.defaultLocale!!
                }
            }
        }

        @JvmStatic
        fun logScreenView(
            app: App2, analytics: FirebaseAnalytics?, para: AnalyticsEvent, vararg stuffs: KeyValue?
        ) {

            // Null extras are skipped and the rest are added as string pairs after the screen
            // name, so logScreen's single null argument adds nothing.
            val bundle = Bundle()
            bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, para.screenName)

            if (stuffs != null) {
                for (stuff in stuffs) {
                    if (stuff == null) continue
                    bundle.putString(stuff.key as String?, stuff.value as String?)
                }
            }

            val event = FirebaseAnalytics.Event.SCREEN_VIEW
            if (!app.isDisabled()) analytics?.logEvent(event, bundle)

            // The tracker is updated even when the app is disabled or analytics is null, so
            // previous-page values stay consistent for later events.
            Tracker2.prevScreen = para
        }

        @JvmStatic
        fun logEvent(app: App2, event: String, bundle: Bundle) {
            // Every event is written to the log: "view_screen" by screen name, other events with
            // their bundle keys. Nothing here sends to Firebase; the callers do that.
            run {
                Logger.debug("================================================")
                val postfix = if (event == "view_screen") "faPageView(): " else "faEvent(): "
                val sb = StringBuilder(postfix)
                if (app.isDisabled()) sb.append("[SKIP] ")

                if (event == "view_screen") {
                    val key = FirebaseAnalytics.Param.SCREEN_NAME
                    val value = bundle.get(key)
                    if (value != null)
                        sb.append(value)
                    else
                        Logger.warn("faEvent(): val == null")
                } else {
                    // The padding width equals the prefix length, 11 for "faEvent(): " or 18 with
                    // "[SKIP] ", so each "key = value" line starts under the event name.
                    val len = sb.length
                    sb.append(event)
                    val space = String(CharArray(len)).replace("\u0000", " ")
                    for (key in bundle.keySet()) {
                        val value = bundle.get(key)
                        sb.append("\n").append(space).append(key).append(" = ").append(value)
                    }
                }

                Logger.info("$sb")
            }
        }

        /**
         * Restore previous screen, and not log screen
         */
        @JvmStatic
        fun restorePrevScreen(
            analytics: FirebaseAnalytics?, app: App2, prevScrPara: AnalyticsEvent?
        ) {
            // A null event only logs an error; the default parameters are still rebuilt from
            // whatever Tracker2.getInstance() returns.
            if (prevScrPara == null) {
                Logger.error("Ga4.restorePrevScr(): prevScrPara == null")
            } else {
                // The restored event's previous page becomes the name of the screen being left, so
                // returning to it reports where the user came from without sending a new
                // screen_view.
                val a2 = Tracker2.prevScreen.screenName
                prevScrPara.previousPage = a2
                Tracker2.prevScreen = prevScrPara
            }
            setDefaultParameters(analytics, app, Tracker2.getInstance())
        }
    }

    fun saveRetainData(data: BaseActPresenter) {
        // The presenter is parked in the fragment for the next onCreate to take; nothing is stored
        // if the fragment is null.
        dataFragment?.presenter = data
    }

    fun checkLifecycleState() {
        // Screen views are expected only while the activity is resumed
        if (lifecycleState and 4 != 4) {
            val sb = TextBuilder()
            val state = lifecycleState
            if (state == 0) {
                sb.append("ON_NONE", ", ")
            } else {
                if (state and 1 == 1)
                    sb.append("ON_CREATE", ", ")
                if (lifecycleState and 2 == 2)
                    sb.append("ON_START", ", ")
                if (lifecycleState and 4 == 4)
                    sb.append("ON_RESUME", ", ")
            }
            Logger.warn("$tag.prvChkLifeCycle(): Wrong lifecycle: $lifecycleState - $sb")
        }
    }

    // region Logger and Tracker

    open fun logRemove(currentLocation: String) {
        // currentLocation is unused; a "remove" event is logged and sent with an empty bundle.
        logEventWithParam("remove", null, null)
    }

    open fun logEventWithParam(tag: String, key: String?, value: String?) {
        val app2 = app
        val bundle = Bundle()
        // The parameter is added only when both key and value are non-null; otherwise the event
        // goes out with no parameters.
        if (key != null && value != null) {
            bundle.putString(key, value)
        }
        logEvent(app2, tag, bundle)
        if (!app2.isDisabled()) analytics?.logEvent(tag, bundle)
    }

    fun logDownloadEvent(
        lib: LibraryInfo, fm: String, startPage: String, endPage: String
    ) {
        val format: String
        // "EPUB_MOBILE" maps to EPUB and "UDF" maps to PDF; any other format logs a warning and
        // returns before anything is logged or sent.
        when (fm) {
            "EPUB_MOBILE" -> format = "EPUB"
            "UDF" -> format = "PDF"
            else -> {
                Logger.warn("faEventDownload(): Unexpected format <$fm>")
                return
            }
        }

        val prefix = UrlBuilder.buildUrl(lib, startPage, endPage)

        val bundle = Bundle()
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, format)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, prefix)
        logEvent(app, "download", bundle)
        if (!app.isDisabled()) analytics?.logEvent("download", bundle)
    }

    fun logCollectionView(origin: String, itemName: String) {
        val bundle = Bundle()
        bundle.putString("origin", origin)
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
        logEvent(app, "view_collection", bundle)
        if (!app.isDisabled()) analytics?.logEvent("view_collection", bundle)
    }

    fun updateUserProperties(user: AccountInfo) {
        app.prepare()
        var userId: String? = null
        // Logged out means a null custom_user_id, which Firebase treats as clearing that property.
        if (user.isLoggedIn()) userId = user.accountId

        if (!app.isDisabled()) analytics?.setUserProperty("custom_user_id", userId)

        val isLogin = if (user.isLoggedIn()) "已登入_會員" else "未登入"

        if (!app.isDisabled()) analytics?.setUserProperty("auth_type", isLogin)

        // Google Analytics
        var uid = "null"

        // When logged out, setUserId gets the four-letter text "null" rather than a null value;
        // when logged in, an empty account id is sent as-is after a warning.
        if (user.isLoggedIn()) {
            if (user.accountId.isEmpty()) Logger.warn("EnjoyUser.ga4UserId(): mAcct.isEmpty()")
            uid = user.accountId
        }

        if (!app.isDisabled()) analytics?.setUserId(uid)
    }


    /**
     * Delegates to restorePrevScreen with this activity's analytics and app.
     */
    fun restoreScreen(event: AnalyticsEvent?) = restorePrevScreen(analytics, app, event)

    fun logScreen(event: AnalyticsEvent) {
        checkLifecycleState()
        // Passing null gives the vararg a single null element, which logScreenView skips, so only
        // the screen name is sent.
        logScreenView(app, analytics, event, null)
    }

    // endregion

    // region Lifecycle

    final override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
    }

    override fun onFirstResume() {}

    override fun onSubsequentResume() {}

    fun onReady() {}


    @Suppress("UNCHECKED_CAST")
    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val tag = tag
        // The tag is distinct for each activity class, for example "MainActivity-DataFragment", so
        // each subclass finds only its own retained fragment.
        val dataTag = "${javaClass.simpleName}-${DataFragment::class.java.simpleName}"

        dataFragment = null
        val fragmentManager = supportFragmentManager
        try {
            dataFragment = fragmentManager.findFragmentByTag(dataTag) as DataFragment?
        } catch (e: Exception) {
            Logger.warn("$tag.prvGetDataFrag(): e = $e")
            dataFragment = null
        }

        if (dataFragment == null) {
            dataFragment = DataFragment()
            // commit() runs asynchronously, so the fragment becomes findable by tag only after the
            // transaction executes; within this call the local reference is used instead.
            fragmentManager.beginTransaction().add(dataFragment!!, dataTag).commit()
        }

        var retained: BaseActPresenter? = null
        try {
            val fragment = dataFragment!!
            val data = fragment.presenter
            // Clearing the presenter hands it to exactly one activity instance; it must be stored
            // again through saveRetainData to survive the next recreation.
            fragment.presenter = null
            retained = data
        } catch (e: Exception) {
            Logger.warn("$tag.prvTakeRetainData(): e = $e")
        }
        // This unchecked cast fails only when the value is used as RD, if a presenter of another
        // type was saved.
        retainedData = retained as RD?

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)

        val window = window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.C6)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        // app is assigned only here, after the fragment work, and the analytics decision below
        // depends on it.
        app = application as A
        if (app.useFirebase() && !app.isDisabled())
            analytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onStart() {
        super.onStart()
    }

    @Suppress("UNCHECKED_CAST")
    @CallSuper
    override fun onResume() {
        super.onResume()
        // Reassigns the same application object, keeping app set for code that runs from onResume
        // onward.
        app = application as A
    }

    override fun onPause() {
        super.onPause()
    }

    final override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
    }

    final override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
    }

    /**
     * Needs app, so the locale cannot be resolved before onCreate has assigned it.
     */
    final override fun getLocale(): Locale = getAppLocale(app)

    override fun onBackPressed() {
        // Back presses go through finishScreen so subclasses can override what leaving the screen
        // does.
        finishScreen()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    // endregion

}
