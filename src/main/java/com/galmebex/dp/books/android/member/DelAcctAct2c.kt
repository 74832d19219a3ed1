/*
 * Shows the delete-account warning screen: onCreate builds the warning text with its last part
 * coloured and wires the go and cancel buttons, onFirstResume reports the screen, and finishScreen
 * closes it. pageParams is carried across instances: onDestroy saves it through saveRetainData,
 * and onCreate takes it back from retainedData. When no retained data exists, onCreate falls back
 * to Tracker2's instance.
 */
package com.galmebex.dp.books.android.member

import analytics.Tracker2
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.model2.HasRootView
import app.store.StoreSortMapper
import app.ui.AnalyticsActivity
import app.util.format.Strings
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.app.App
import listener.ClickListener
import presenter.BaseActPresenter
import app.util3.Logger
import view.effects.ViewEffects

class DelAcctAct2c : AnalyticsActivity<App, BaseActPresenter>(), HasRootView {

    override val rootView: View? get() = findViewById(R.id.rlMain)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_del_acct)
        val retained = this.retainedData
        if (retained == null) {
            pageParams = Tracker2.getInstance()
        } else {
            pageParams = retained.pageParams
        }
        setupBackButton()
        val tvDesc: TextView = findViewById(R.id.tvDesc)!!
        // Two warning sentences are joined by a blank line into the intro, and the intro's length
        // later marks where the colour span starts.
        val intro: String = getStringFormatted(R.string.warning_sentence_1) + "\n\n" + getStringFormatted(R.string.warning_sentence_2)
        val warning: String = getStringFormatted(R.string.warning_sentence_3)
        val spannableString = SpannableString(Strings.concatTwo(intro, warning))
        try {
            // colour only the closing warning sentence
            val length: Int = intro.length
            // The span runs from the end of the intro to the end of the whole text; for example, a
            // 40-character intro in a 55-character string colours offsets 40 to 54. If setSpan
            // throws, the text is never assigned to tvDesc here.
            val length2: Int = spannableString.length
            val color: Int = ContextCompat.getColor(this, R.color.C1)
            val what = ForegroundColorSpan(color)
            spannableString.setSpan(what, length, length2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvDesc.text = spannableString
        } catch (e: Exception) {
            Logger.error("prvProcViewTvDesc(): e = " + e)
        }
        val tvGo: View = findViewById(R.id.tvGo)!!
        // Codes 0 and 1 tell ClickListener which button was tapped; what each one does lives in
        // ClickListener.
        tvGo.setOnClickListener(ClickListener(this, 0))
        ViewEffects.applyPressEffect(tvGo)
        val tvCancel: View = findViewById(R.id.tvCancel)!!
        tvCancel.setOnClickListener(ClickListener(this, 1))
        ViewEffects.applyPressEffect(tvCancel)
    }

    override fun onFirstResume() {
        if (this.retainedData == null) {
            val event = StoreSortMapper.MemberEventBuilder.create("申請刪除會員")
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

    companion object {
        const val defaultMode: Int = 0
    }
}
