package app.book.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Pair
import com.google.firebase.analytics.FirebaseAnalytics
import com.galmebex.lib.hybridad.inappbrowser.InAppBrowserActivity
import f4.AnalyticsEvent
import f4.AnalyticsPage
import f4.Tracker2
import app.ui.AnalyticsActivity
import kotlin.jvm.internal.z_2
import n2.App2

abstract class AbsInAppBrowser : InAppBrowserActivity() {

    val tag: String = javaClass.simpleName
    val app: App2? = App2.instance

    // set in onCreate, the screen view is reported on the first onResume
    var screenPending = false
    var analytics: FirebaseAnalytics? = null
    var trackingInfo: AnalyticsEvent? = null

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
                // Only the site's own host and its subdomains get platform=Android appended; other
                // URLs open unchanged.
                if (prvIsSiteHost(uri)) {
                    appendedUrl = uri.buildUpon()
                        .appendQueryParameter("platform", "Android").build().toString()
                }
            } catch (e: Exception) {
                z_2.C("$dvcToBeLaunchedName.prtShow(): e = $e")
            }
            val builder = InAppBrowserActivity.Options().apply {
                toolbar.iconResId = 2131165521 // drawable resource id
                showMenu = false
                showUrlBar = false
            }

            val pairs = ArrayList<Pair<String, String>>()
            // The browser reads this extra back in readLibUid, so the screen view is labelled
            // "2C".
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
                z_2.C("AbsInAppBrowserAct.prvIsSiteHost(): host == null")
                z_2.C("AbsInAppBrowserAct.prvIsSiteHost(): uri = $uri")
                return false
            } else if (host == "site.example") {
                z_2.C("AbsInAppBrowserAct.prvIsSiteHost(): host == SITE_HOST")
                z_2.C("AbsInAppBrowserAct.prvIsSiteHost(): uri = $uri")
                return true
            } else {
                // The leading dot keeps hosts that merely end in the same letters, such as
                // "xsite.example", from matching.
                val isSiteHost = host.endsWith(".site.example")
                return isSiteHost
            }
        }
    }

    public override fun onFinish() {
        try {
            val uri = Uri.parse(url)
            // Site pages skip restoring the previous screen, matching onResume, which logs no
            // screen view for them.
            if (prvIsSiteHost(uri)) {
                return
            } else if (app == null) {
                z_2.C("$tag.prtOnFinish(): app == null")
                return
            }
            AnalyticsActivity.restorePrevScreen(analytics, app, trackingInfo)
        } catch (e: Exception) {
            z_2.C("$tag.prtOnFinish(): e = $e")
        }
    }

    public final override fun readLibUid(intent: Intent) {
        libUid = intent.getStringExtra("libUid")
    }

    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here so the screen view is sent once per creation, not on every resume.
        screenPending = true

        trackingInfo = Tracker2.defaultEvent

        if (app == null) {
            C_log("$tag.onCreate(): app == null")
        } else if (app.isGa4Enabled() && !app.isTestAnalytics()) {
            analytics = FirebaseAnalytics.getInstance(this)
        }
    }

    private fun C_log(message: String) {
        z_2.C(message)
    }

    public final override fun onResume() {
        super.onResume()
        if (screenPending) {
            try {
                val uri = Uri.parse(url)
                if (!prvIsSiteHost(uri)) {
                    val app = this.app
                    if (app == null) {
                        z_2.C("$tag.prvGa4ScrView(): app == null")
                    } else {
                        prvGa4ScrView(app, "in App browser", "Android_$url", libUid)
                    }
                }
            } catch (e: Exception) {
                z_2.C("$tag.prvGa4ScrView(): e = $e")
            }
            // Cleared even after a failure, so a failed report is not retried on the next resume.
            screenPending = false
        }
    }

    private fun prvGa4ScrView(
        app: App2, cate: String, act: String, lab: String?
    ) {
        val pageInfo = AnalyticsPage("app_other", cate)
        val version = Tracker2.defaultEvent.version
        app.markActive()
        val event = AnalyticsEvent(act, "other_event", version, "SampleShop_channel_Android", pageInfo, lab)
        AnalyticsActivity.setPrevScreenNameAndClass(analytics, app, event)
        AnalyticsActivity.logScreenView(app, analytics, event, null)
    }
}
