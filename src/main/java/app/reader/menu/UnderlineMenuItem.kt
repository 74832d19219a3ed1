/*
 * Underline list for the reader menu: it takes the sync controller's enabled lines, shows each in
 * up to three lines marked in red, and sends clicks and deletes to an EPUB host.
 */
package app.reader.menu

import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.sync.pdf.SyncLine
import app.util3.Logger
import com.galmebex.dp.books.android.R
import sync.AbsSyncCtl

class UnderlineMenuItem(tMenuCtl: ReaderMenuController): ReaderMenuAdapter(tMenuCtl) {

    /**
     * Empty-state view is shown at construction when nothing was loaded; setExpanded reuses the
     * same icon and texts.
     */
    init { menuCtl.showEmptyState(items.isEmpty(), "line", 2131165686, R.string.no_underline_1, R.string.no_underline_2) }

    override val lineColor: Int?
        get() = Color.RED

    override val maxLines: Int
        get() = 3

    /**
     * Enabled lines are copied into a new ArrayList of SyncItem.
     */
    override fun loadSyncItems(syncCtl: AbsSyncCtl<*, *, *, *, *>) = ArrayList<SyncItem>(syncCtl.lines.enabledItems)

    override val menuFuncs: Array<Int>
        get() = arrayOf(0)

    @get:DrawableRes
    override val iconRes: Int
        get() = 2131165621

    @get:StringRes
    override val unitRes: Int
        get() = com.radaee.viewlib.R.string.underline

    /**
     * Only a SyncLine under an EPUB host is deleted or, below, opened; any other pairing is
     * logged.
     */
    override fun onSyncAction(sync: SyncItem) {
        val host = menuCtl.host
        if (sync is SyncLine && host is ReaderMenuController.EpubMenuHost)
            host.onLineDeleted(sync)
        else {
            Logger.warn("prtOnDel(): Unexpected sync")
            Logger.warn("prtOnDel(): sync = $sync")
        }
    }

    override fun onItemClick(sync: SyncItem) {
        val host = menuCtl.host
        if (sync is SyncLine && host is ReaderMenuController.EpubMenuHost)
            host.onLineClicked(sync)
        else {
            Logger.warn("prtOnItemClick(): Unexpected sync")
            Logger.warn("prtOnItemClick(): sync = $sync")
        }
    }

    override fun setExpanded(expanded: Boolean) {
        menuCtl.showEmptyState(expanded, "line", 2131165686, R.string.no_underline_1, R.string.no_underline_2)
    }
}
