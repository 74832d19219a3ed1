/*
 * Shows the member's account details from an AccountInfo passed in the launching intent, with a
 * copy action and a delete-account entry. onCreate restores pageParams the same way DelAcctAct2c
 * does, fills the text views, and maps the login provider to a label through LoginMethods.
 * onFirstResume reports the screen only when no retained data exists, and onDestroy saves
 * pageParams for a later instance.
 */
package com.galmebex.dp.books.android.member

import account.AccountInfo
import analytics.Tracker2
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.model2.HasRootView
import app.store.StoreSortMapper
import app.ui.AnalyticsActivity
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.app.App
import presenter.BaseActPresenter
import listener.ClickListener
import app.util3.Logger
import view.effects.ViewEffects

class MemberAct : AnalyticsActivity<App, BaseActPresenter>(), HasRootView {

    /**
     * Set once in onCreate from the intent, and stays null when the extra is absent.
     */
    var user: AccountInfo? = null

    override val rootView: View? get() = findViewById(R.id.llMain)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_member)
        val retained = this.retainedData
        if (retained == null) {
            pageParams = Tracker2.getInstance()
        } else {
            pageParams = retained.pageParams
        }
        // A missing extra gives null, and then the whole block below is skipped, leaving the text
        // views unfilled and no click handlers set; an extra of another type makes this cast throw
        // ClassCastException.
        this.user = intent.getSerializableExtra("enjoyUser") as AccountInfo?
        setupBackButton()
        user?.let { user ->
            val tvEmail = findViewById<TextView>(R.id.tvEmail)!!
            tvEmail.text = user.email

            val tvAcct = findViewById<TextView>(R.id.tvAcct)!!
            tvAcct.text = user.accountId

            val tvLoginMethod = findViewById<TextView>(R.id.tvLoginMethod)!!
            val from: String = user.provider
            tvLoginMethod.text = LoginMethods.loginMethodDesc(this, from)

            val tvEmail2 = findViewById<TextView>(R.id.tvEmail2)!!
            tvEmail2.text = user.email
            val ivCopy: ImageView = findViewById(R.id.ivCopy)!!
            // The copy action receives the user along with code 2, while the delete-account entry
            // uses code 3 without it.
            ivCopy.setOnClickListener(ClickListener(this, 2, user))
            // 刪除帳號
            val tvDelAcct: View = findViewById(R.id.tvDelAcct)!!
            tvDelAcct.setOnClickListener(ClickListener(this, 3))
            ViewEffects.applyPressEffectColor(tvDelAcct, -1426063361)
        }
    }

    override fun onFirstResume() {
        if (this.retainedData == null) {
            val event = StoreSortMapper.MemberEventBuilder.create("會員資訊")
            AnalyticsActivity.setDefaultParameters(this.analytics, this.app, event)
            logScreen(event)
        }
    }

    override fun onDestroy() {
        this.saveRetainData(BaseActPresenter(pageParams))
        super.onDestroy()
    }

    override fun finishScreen() {
        Logger.finishWithResult(this, 0, R.anim.translate_out_to_right_500, null)
        restoreScreen(pageParams)
    }

    object LoginMethods {
        /**
         * The provider is lowercased first, so "LINE" or "Fb" still match; any key other than
         * these four is logged in its original spelling, and the returned text is then empty.
         */
        fun loginMethodDesc(act: AnalyticsActivity<*, *>, loginMethod: String): String {
            val defaultPastelBlue = loginMethod.lowercase()
            var tmp = ""
            when (defaultPastelBlue) {
                "udn" -> tmp = act.getStringFormatted(R.string.sign_udn)
                "line" -> tmp = act.getStringFormatted(R.string.sign_line)
                "google" -> tmp = act.getStringFormatted(R.string.sign_google)
                "fb" -> tmp = act.getStringFormatted(R.string.sign_facebook)
                else -> {
                    Logger.error("loginMethodDesc(): Unexpected loginMethod <$loginMethod>")
                }
            }
            return tmp
        }
    }

    companion object {
        const val defaultIndex: Int = 0
    }
}
