/*
 * Highlight list for the reader menu: it takes the sync controller's enabled lights, shows each in
 * up to three lines of grey text with a translucent mark, and sends clicks and deletes to an EPUB
 * host.
 */
package app.reader.menu

import android.graphics.Color
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.sync.model.SyncLight
import app.util3.Logger
import com.galmebex.dp.books.android.R
import sync.AbsSyncCtl

class HighlightMenuItem(tMenuCtl: ReaderMenuController): ReaderMenuAdapter(tMenuCtl) {

    /**
     * Empty-state view is shown at construction when nothing was loaded; setExpanded below reuses
     * the same icon and texts.
     */
    init { menuCtl.showEmptyState(items.isEmpty(), "light", 2131165685, R.string.no_highlight_1, R.string.no_highlight_2) }

    /**
     * 反灰色
     * */
    override val defaultTextColor: Int
        get() = try {
            Color.parseColor("#535353")
        } catch (e: Exception) {
            // A parse failure falls back to black after a warning.
            Logger.warn("prtBookContTextColor(): e = $e")
            Color.BLACK
        }

    /**
     * 亮點展示為螢光色
     * */
    override val lightColor: Int?
        get() = try {
            // The string is in #AARRGGBB form, so its leading byte is alpha and the mark is partly
            // transparent; a parse failure gives null, meaning no mark colour.
            Color.parseColor("#88FFFF00")
        } catch (e: Exception) {
            Logger.warn("prtBookContLightColor(): e = $e")
            null
        }

    override val maxLines: Int
        get() = 3

    override fun loadSyncItems(syncCtl: AbsSyncCtl<*, *, *, *, *>) = ArrayList<SyncItem>(syncCtl.lights.enabledItems)

    override val menuFuncs: Array<Int>
        get() = arrayOf(0)

    @get:DrawableRes
    override val iconRes: Int
        get() = 2131165620

    @get:StringRes
    override val unitRes: Int
        get() = R.string.fluorescent_pen

    /**
     * Only a SyncLight under an EPUB host is deleted or, below, opened; any other pairing is just
     * logged.
     */
    override fun onSyncAction(sync: SyncItem) {
        val host = menuCtl.host
        if (sync is SyncLight && host is ReaderMenuController.EpubMenuHost)
            host.onLightDeleted(sync)
        else {
            Logger.warn("prtOnDel(): Unexpected sync")
            Logger.warn("prtOnDel(): sync = $sync")
        }
    }

    override fun onItemClick(sync: SyncItem) {
        val host = menuCtl.host
        if (sync is SyncLight && host is ReaderMenuController.EpubMenuHost)
            host.onLightClicked(sync)
        else {
            Logger.warn("prtOnItemClick(): Unexpected sync")
            Logger.warn("prtOnItemClick(): sync = $sync")
        }
    }

    override fun setExpanded(expanded: Boolean) {
        menuCtl.showEmptyState(expanded, "light", 2131165685, R.string.no_highlight_1, R.string.no_highlight_2)
    }
}
