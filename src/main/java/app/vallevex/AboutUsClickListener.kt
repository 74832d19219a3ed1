/*
 * Opens a feedback email on click, with the address taken from a string resource and a subject
 * stamped with the current date and time in compact form; the body holds the opinion prompt
 * followed by device details.
 */
package app.vallevex

import android.os.Build
import android.view.View
import app.book.ui.BookCoverCache
import app.date.DateFormats
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.main.AboutUsAct
import app.util3.Logger
import java.util.Date

class AboutUsClickListener(val act: AboutUsAct) : View.OnClickListener {
    override fun onClick(view: View) {
        val email = act.getStringFormatted(R.string.contact_us_email)
        val subject = act.getStringFormatted(R.string.customer_response, DateFormats.COMPACT_DATE_TIME.format(Date()))

        val apiLevel = "${Build.VERSION.RELEASE}(${Build.VERSION.SDK_INT})"
        // Four leading newlines leave space after the prompt; the details give the app version,
        // the OS release with the SDK level in parentheses, and brand and model separated by a
        // comma.
        val systemInfo = "\n" +
                "\n" +
                "\n" +
                "\n" +
                act.getStringFormatted(R.string.app_version) +
                Logger.getVersionName2(act) +
                "\n" +
                act.getStringFormatted(R.string.system_version) +
                apiLevel +
                "\n" +
                act.getStringFormatted(R.string.vehicle) +
                "${Build.BRAND},${Build.MODEL}"

        val content = act.getStringFormatted(R.string.leave_opinion) + systemInfo

        BookCoverCache.sendMail(act, email, subject, content)
    }
}
