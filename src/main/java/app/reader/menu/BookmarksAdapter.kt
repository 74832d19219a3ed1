/*
 * Backs the reader menu's bookmark list. It copies the enabled bookmarks from the sync controller
 * into its own list and shows the bookmark empty state when that list is empty. Taps open the
 * bookmark through the host, and the delete action removes it through the host. An item that is
 * not a SyncBookmark is only logged and does nothing.
 */
package app.reader.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.util3.Logger
import com.galmebex.dp.books.android.R
import sync.AbsSyncCtl

internal class BookmarksAdapter(tMenuCtl: ReaderMenuController) : ReaderMenuAdapter(tMenuCtl) {
    init {
        // This runs after the base constructor, so it sees whatever items the base class has
        // loaded by then; an empty list passes true, otherwise false.
        menuCtl.showEmptyState(items.size == 0, "bookmark", R.drawable.empty_bookmarks, R.string.no_bookmark_1, R.string.no_bookmark_2)
    }

    override fun loadSyncItems(syncCtl: AbsSyncCtl<*, *, *, *, *>): ArrayList<SyncItem> {
        // Copying into a new ArrayList lets the adapter remove rows without changing the
        // controller's collection.
        return ArrayList<SyncItem>(syncCtl.bookmarks.enabledItems)
    }

    override val menuFuncs: Array<Int?>
        get() = arrayOf<Int?>(0)

    override val iconRes: Int
        @DrawableRes
        get() = R.drawable.ic_bookmark_white_24dp
    override val unitRes: Int
        @StringRes
        get() = com.radaee.viewlib.R.string.bookmarks

    /**
     * DeleteConfirmCallback calls this before it drops the row from items, so the host deletes the
     * bookmark first.
     */
    override fun onSyncAction(sync: SyncItem) {
        if (sync is app.sync.SyncBookmark<*>) {
            menuCtl.host.deleteSyncItem(sync)
        } else {
            Logger.error("prtOnDel(): Unexpected sync")
            Logger.error("prtOnDel(): sync = " + sync)
        }
    }

    override fun onItemClick(sync: SyncItem) {
        if (sync is app.sync.SyncBookmark<*>) {
            menuCtl.host.openItem(sync)
        } else {
            Logger.error("prtOnItemClick(): Unexpected sync")
            Logger.error("prtOnItemClick(): sync = " + sync)
        }
    }

    /**
     * The flag is passed straight through as the empty-state switch; DeleteConfirmCallback passes
     * true once the last row is gone.
     */
    override fun setExpanded(expanded: Boolean) {
        menuCtl.showEmptyState(
            expanded,
            "bookmark",
            R.drawable.empty_bookmarks,
            R.string.no_bookmark_1,
            R.string.no_bookmark_2)
    }
}
