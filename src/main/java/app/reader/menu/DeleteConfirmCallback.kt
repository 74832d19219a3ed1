/*
 * Carries out a confirmed delete of one menu row. The adapter's sync action runs first; then the
 * row and its matching catalog row are removed from items, and the view is told what changed. Once
 * the list is empty, the adapter is switched to expanded.
 */
package app.reader.menu

import android.annotation.SuppressLint
import app.book.ui.BookUtil
import app.util3.Logger

internal class DeleteConfirmCallback(
    val adapter: ReaderMenuAdapter,
    val item: ReaderMenuAdapter.SyncListItem,
    val position: Int
) : BookUtil.NoOpInputCallback() {

    @SuppressLint("NotifyDataSetChanged")
    override fun onConfirm(text: String?) {
        val sync = item.sync
        adapter.onSyncAction(sync)

        val pos = item.cataPos

        adapter.items.removeAt(position)
        // A catalog row found directly above the deleted row (position - 1) is removed with it as
        // one two-row range; any other index falls back to a full refresh.
        val pos0 = adapter.items.removeCataItem(pos)
        if (pos0 == null) {
            adapter.notifyItemRemoved(position)
        } else if (pos0 == position - 1) {
            adapter.notifyItemRangeRemoved(pos0, 2)
        } else {
            Logger.error("prvDel().onEnter(): pos0 != mPos - 1")
            Logger.error("prvDel().onEnter(): cataPos = $pos")
            Logger.error("prvDel().onEnter(): pos = $position")
            Logger.error("prvDel().onEnter(): pos0 = $pos0")
            adapter.notifyDataSetChanged()
        }

        if (adapter.items.size == 0)
            adapter.setExpanded(true)
    }
}
