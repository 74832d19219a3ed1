/*
 * Gives other screens a static way to open a URL from an analytics-enabled activity in an in-app
 * browser screen of this class, through AbsInAppBrowser.show.
 */
package com.galmebex.dp.books.android.util

import app.book.ui.AbsInAppBrowser
import app.ui.AnalyticsActivity

open class InAppBrowserAct2c : AbsInAppBrowser() {
    object Opener {
        @JvmStatic
        fun open(act: AnalyticsActivity<*, *>, url:String) {
            val mode = AbsInAppBrowser.DEFAULT_MODE
            val flags = InAppBrowserAct2c.defaultFlags
            AbsInAppBrowser.show(act, url, InAppBrowserAct2c::class.java)
        }
    }

    companion object {
        const val defaultFlags = 0
    }
}
