/*
 * Base in-app browser screen that opens pages through InAppBrowserActivity and reports them to
 * analytics. The static show method adds a platform=Android query parameter for site.example
 * hosts, hides navigation and controls, and passes a "libUid" extra of "2C". onCreate obtains the
 * tracker and, when allowed, a FirebaseAnalytics instance. onResume then logs one screen view for
 * pages outside site.example, and onFinish restores the previous analytics screen for those same
 * pages.
 */
package app.book.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import com.google.firebase.analytics.FirebaseAnalytics
import com.galmebex.lib.hybridad.inappbrowser.InAppBrowserActivity
import analytics.AnalyticsEvent
import analytics.AnalyticsPage
import analytics.Tracker2
import app.ui.AnalyticsActivity
import app.util3.Logger
import appbase.App2

abstract class AbsInAppBrowser : InAppBrowserActivity() {

    val tag: String = javaClass.simpleName
    /**
     * Read once when the activity object is built and may be null; onCreate, onResume and onFinish
     * each check it before use.
     */
    val app: App2? = App2.instance

    // set in onCreate, the screen view is reported on the first onResume
    var screenPending = false
    /**
     * Stays null unless onCreate finds Firebase enabled on a non-test device; it is still handed
     * to the AnalyticsActivity helpers when null.
     */
    var analytics: FirebaseAnalytics? = null
    var trackingInfo: AnalyticsEvent? = null

    /**
     * Filled by readLibUid from the intent and sent as the label of the screen-view event.
     */
    var libUid: String? = null

    companion object {
        @JvmField
        val DEFAULT_MODE = 0

        @JvmStatic
        fun show(
            dvAct: AnalyticsActivity<*, *>, url: String, dvcToBeLaunched: Class<*>
        ) {
            val dvcToBeLaunchedName = dvcToBeLaunched.simpleName
            var appendedUrl = url

            try {
                val uri = Uri.parse(url)
                // Only site.example pages get the parameter: a page on m.site.example gains
                // &platform=Android, or ?platform=Android if it had no query. Other hosts and URLs
                // that fail to parse are launched unchanged.
                if (prvIsSiteHost(uri)) {
                    appendedUrl = uri.buildUpon()
                        .appendQueryParameter("platform", "Android").build().toString()
                }
            } catch (e: Exception) {
                Logger.error("$dvcToBeLaunchedName.prtShow(): e = $e")
            }
            val builder = InAppBrowserActivity.BrowserOptions().apply {
                closeIcon.resId = 2131165521 // drawable resource id
                showNavigation = false
                showControls = false
            }

            val pairs = ArrayList<Pair<String, String>>()
            // Uses the same "libUid" key that readLibUid reads back from the intent.
            pairs.add(Pair("libUid", "2C"))
            InAppBrowserActivity.launch(
                dvAct,
                dvcToBeLaunched,
                appendedUrl, builder, pairs
            )
        }

        @JvmStatic
        fun prvIsSiteHost(uri: Uri): Boolean {
            val host = uri.host
            if (host == null) {
                Logger.error("AbsInAppBrowserAct.prvIsSiteHost(): host == null")
                Logger.error("AbsInAppBrowserAct.prvIsSiteHost(): uri = $uri")
                return false
            } else if (host == "site.example") {
                Logger.error("AbsInAppBrowserAct.prvIsSiteHost(): host == SITE_HOST")
                Logger.error("AbsInAppBrowserAct.prvIsSiteHost(): uri = $uri")
                return true
            } else {
                val isSiteHost = host.endsWith(".site.example")
                return isSiteHost
            }
        }
    }

    public override fun onFinish() {
        try {
            val uri = Uri.parse(url)
            // Site pages skip the restore, just as onResume reports no screen view for them.
            if (prvIsSiteHost(uri)) {
                return
            } else if (app == null) {
                Logger.error("$tag.prtOnFinish(): app == null")
                return
            }
            AnalyticsActivity.restorePrevScreen(analytics, app, trackingInfo)
        } catch (e: Exception) {
            Logger.error("$tag.prtOnFinish(): e = $e")
        }
    }

    public final override fun readLibUid(intent: Intent) {
        libUid = intent.getStringExtra("libUid")
    }

    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        screenPending = true

        trackingInfo = Tracker2.getInstance()

        if (app == null) {
            C_log("$tag.onCreate(): app == null")
        } else if (app.useFirebase() && !app.isTestDevice()) {
            analytics = FirebaseAnalytics.getInstance(this)
        }
    }

    private fun C_log(message: String) {
        Logger.error(message)
    }

    public final override fun onResume() {
        super.onResume()
        // The flag is cleared after the first attempt whether logging succeeded or not, so each
        // activity instance reports at most one screen view.
        if (screenPending) {
            try {
                val uri = Uri.parse(url)
                if (!prvIsSiteHost(uri)) {
                    val app = this.app
                    if (app == null) {
                        Logger.error("$tag.prvGa4ScrView(): app == null")
                    } else {
                        // The page URL prefixed with "Android_" becomes the event action, and
                        // libUid becomes the label.
                        prvGa4ScrView(app, "in App browser", "Android_$url", libUid)
                    }
                }
            } catch (e: Exception) {
                Logger.error("$tag.prvGa4ScrView(): e = $e")
            }
            screenPending = false
        }
    }

    /**
     * Builds a screen-view event from category cate, action act and label lab, fills the default
     * parameters and logs it; app.prepare() runs before the event is created.
     */
    private fun prvGa4ScrView(
        app: App2, cate: String, act: String, lab: String?
    ) {
        val pageInfo = AnalyticsPage("app_other", cate)
        val version = Tracker2.getInstance().screenName
        app.prepare()
        val event = AnalyticsEvent(act, "other_event", version, "SampleShop_channel_Android", pageInfo, lab)
        AnalyticsActivity.setDefaultParameters(analytics, app, event)
        AnalyticsActivity.logScreenView(app, analytics, event, null)
    }
}
