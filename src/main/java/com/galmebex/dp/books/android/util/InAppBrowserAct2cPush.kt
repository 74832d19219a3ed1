/*
 * A browser screen that opens the main screen when it finishes.
 */
package com.galmebex.dp.books.android.util

import com.galmebex.dp.books.android.main.MainAct2c

class InAppBrowserAct2cPush : InAppBrowserAct2c() {
    override fun onFinish() {
        MainAct2c.open(this, null)
    }
}
