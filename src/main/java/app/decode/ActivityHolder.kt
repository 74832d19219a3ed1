/*
 * Opens books from an activity held only weakly, so the holder never keeps a finished screen
 * alive. Every method reads the activity fresh from the reference and returns null once it is
 * gone; otherwise it returns that activity. String lookups and the app for the decode callback
 * come from the same activity. Both open methods record the book among recent books before the
 * reader starts.
 */
package app.decode

import android.view.View
import account.AccountInfo
import app.book.ui.BookCoverCache
import app.decode.BookDecodeTask.DecodeCallback
import appbase.App2
import app.lib.LibraryInfo
import app.model2.HasRootView
import app.shelf.history.RecentBookList
import app.pdf.reader.AbsPdfActivity
import app.ui.AnalyticsActivity
import app.xml.BookError
import com.galmebex.dp.books.android.reader.pdf.PdfAct2c
import com.galmebex.readlib.reader.epub.EpubAct
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook
import java.lang.ref.WeakReference
import java.util.Date
import app.util3.Logger

abstract class ActivityHolder<A : AnalyticsActivity<*, *>>(
    activity: A,
    val config: LibraryInfo,
    val callbacks: AccountInfo,
    val requestCode: Int,
    val flags: Int
): DecodeCallback {
    val activityRef: WeakReference<A> = WeakReference(activity)

    final override fun getString2(id: Int, vararg arg: Any?): String? {
        return activityRef.get()?.getStringFormatted(id, *arg)
    }
    final override fun getApp(): App2? {
        return activityRef.get()?.app
    }

    fun attachRootView(bookGuid: String?): A? {
        if (bookGuid == null) return null
        val act = activityRef.get() ?: return null
        // An activity that does not implement HasRootView yields a null root view; it is still
        // passed on to the cover cache below.
        val rootView: View? = when(act){
            is HasRootView -> {
                act.rootView
            }
            else -> {
                Logger.warn("Activity.getRootView(): !(this is Interface.IGetRootView)")
                Logger.warn("Activity.getRootView(): this = ${act}")
                null
            }
        }
        BookCoverCache.bindRootView(act, rootView, bookGuid)
        return act
    }

    fun openEpub(book: AbsShelfBook<*>, error: BookError) : A? {
        val act = activityRef.get() ?: return null
        // The book enters the reader: it leads the shelf's recent books.
        RecentBookList.addRecentBook(act.app, callbacks, book, book.epubFile ?: book.book, Date())
        // The EPUB reader is started with the request code, while the PDF reader below receives
        // the flags instead.
        EpubAct.launchActivity(act, config, callbacks, book, error, requestCode)
        return act
    }

    fun openPdf(book: AbsShelfBook<*>): A? {
        val act = activityRef.get() ?: return null
        // For PDF the recent entry uses the book's udfFile, falling back to book.book when it is
        // null.
        RecentBookList.addRecentBook(act.app, callbacks, book, book.udfFile ?: book.book, Date())
        // The app is prepared before the PDF activity launches.
        act.app.prepare()
        AbsPdfActivity.launchActivity(act, config, callbacks, book, PdfAct2c::class.java, flags)
        return act
    }
}
