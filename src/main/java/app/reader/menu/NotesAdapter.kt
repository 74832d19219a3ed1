/*
 * Supplies the notes tab to ReaderMenuAdapter. It loads the enabled notes of the sync controller
 * and gives the tab's icon, unit string and three-line limit. The edit, delete and open actions
 * are routed to the menu controller's host, and each first checks that the item is a BaseSyncItem;
 * any other item is only logged.
 */
package app.reader.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.util3.Logger
import com.galmebex.dp.books.android.R
import sync.AbsSyncCtl
import sync.note.BaseSyncItem

/**
 * The notes tab: entries show the user's note text under the snippet, are listed flat by date
 * (see ReaderMenuAdapter) and can be deleted or edited.
 */
class NotesAdapter(tMenuCtl: ReaderMenuController) : ReaderMenuAdapter(tMenuCtl) {
    init {
        // The empty-state view is set once, from the size of items when the adapter is
        // constructed.
        menuCtl.showNoNote(items.size == 0)
    }

    override fun loadSyncItems(syncCtl: AbsSyncCtl<*, *, *, *, *>): ArrayList<SyncItem> {
        // The notes are copied into a new list, so the adapter's items are a separate collection
        // from the controller's; only enabledItems are taken.
        return ArrayList<SyncItem>(syncCtl.notes.enabledItems)
    }

    override val menuFuncs: Array<Int?>
        get() = arrayOf<Int?>(0, 1)

    override val iconRes: Int
        @DrawableRes
        get() = R.drawable.zzz_v2_icon_notes_1
    override val unitRes: Int
        @StringRes
        get() = R.string.epub_note

    override val maxLines: Int
        get() = 3

    /** The edit action of the drop-down menu. */
    override fun onSyncBound(sync: SyncItem) {
        // Editing goes to the host's editNote; an item of another type is logged twice and
        // otherwise ignored.
        if (sync is BaseSyncItem<*>) {
            menuCtl.host.editNote(sync)
        } else {
            Logger.error("prtOnEdit(): Unexpected sync")
            Logger.error("prtOnEdit(): sync = " + sync)
        }
    }

    override fun onSyncAction(sync: SyncItem) {
        if (sync is BaseSyncItem<*>) {
            menuCtl.host.deleteNote(sync)
        } else {
            Logger.error("prtOnDel(): Unexpected sync")
            Logger.error("prtOnDel(): sync = " + sync)
        }
    }

    override fun onItemClick(sync: SyncItem) {
        if (sync is BaseSyncItem<*>) {
            menuCtl.host.openNote(sync)
        } else {
            Logger.error("prtOnItemClick(): Unexpected sync")
            Logger.error("prtOnItemClick(): sync = " + sync)
        }
    }

    /** expanded is the empty-state flag, as for the other tabs. */
    override fun setExpanded(expanded: Boolean) {
        // The flag is forwarded unchanged to showNoNote.
        menuCtl.showNoNote(expanded)
    }
}
