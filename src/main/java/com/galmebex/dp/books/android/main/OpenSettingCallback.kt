/*
 * Opens SettingAct2c from MainAct2c on confirm, ignoring the keyword, with request code 10000; the
 * transition override comes right after the start so that it applies to that launch.
 */
package com.galmebex.dp.books.android.main

import android.content.Intent
import app.book.ui.BookUtil
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.setting.SettingAct2c

class OpenSettingCallback(val actRef: MainAct2c) : BookUtil.NoOpInputCallback() {

    override fun onConfirm(keyword: String?) {
        val intent = Intent(this.actRef, SettingAct2c::class.java)
        this.actRef.startActivityForResult(intent, 10000)
        this.actRef.overridePendingTransition(R.anim.translate_in_from_right_500, R.anim.steady)
    }
}
