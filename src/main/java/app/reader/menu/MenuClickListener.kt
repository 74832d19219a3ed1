package app.reader.menu

import android.view.View
import common.UrlBuilder
import app.pdf.reader.AbsPdfActivity
import app.util3.Logger
import com.galmebex.readlib.reader.epub.EpubAct
import com.galmebex.readlib.v3.sync.SyncUtil
import sync.AbsSyncCtl

/**
 * Mode 0 hides the menu; any other mode closes it, shows the book's notes to share and logs an
 * export-note event.
 */
class MenuClickListener(val menuCtl: ReaderMenuController, val mode: Int): View.OnClickListener {

    // 0: 收合 menu，其他: 記錄匯出筆記事件
    override fun onClick(v: View) {
        when(mode) {
            0 -> menuCtl.hide()
            else -> {
                val host = menuCtl.host
                // The menu closes before the checks, so it closes even when no event is logged.
                host.closeMenu()
                // The book's notes are shown, to be shared.
                val syncCtl: AbsSyncCtl<*, *, *, *, *>? = when (val act = host.activity) {
                    is EpubAct -> act.syncCtl
                    is AbsPdfActivity -> act.syncCtl
                    else -> null
                }
                if (syncCtl != null) SyncUtil.shareNotes(host.activity, menuCtl.bookFile.title, syncCtl.notes)

                if (host.activity.app.useFirebase()) {
                    // Without simpleLib, no item name can be built, so logging is skipped.
                    val simpLib = host.simpleLib ?: run { Logger.warn("MenuCtl.prvFaEventExportNote(): simpLib == null"); return }
                    // The event category depends on whether the activity is a PDF reader.
                    val category = if (host.activity is AbsPdfActivity) "pdf_export_note" else "epub_export_note"
                    val item_name = UrlBuilder.buildUrl(simpLib,
                            menuCtl.bookFile.sort, menuCtl.bookFile.title)
                    host.navigator.logEvent(category, "item_name", item_name)
                }
            }
        }
    }
}
