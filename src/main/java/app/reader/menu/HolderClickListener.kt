/*
 * Handles taps on a menu row's popup entries. Any action other than ACTION_DEL hands the row's
 * sync item to the adapter's onSyncBound. ACTION_DEL builds a delete prompt from the adapter's
 * unit name and opens an input dialog whose confirm runs DeleteConfirmCallback. In both cases, if
 * the spinner is still referenced, its non-public onDetachedFromWindow is then called through
 * reflection.
 */
package app.reader.menu

import android.view.View
import android.widget.Spinner
import app.book.ui.BookUtil
import app.util3.Logger
import com.galmebex.dp.books.android.R

internal class HolderClickListener(owner: ReaderMenuAdapter.MoreMenuAdapter, action: Int) : View.OnClickListener {

    val owner: ReaderMenuAdapter.MoreMenuAdapter
    val action: Int

    init {
        this.owner = owner
        this.action = action
    }

    override fun onClick(v: View?) {
        when {
            action != ACTION_DEL -> {
                // The position is read at click time, not bind time; if getSyncItem gives null for
                // it, nothing happens.
                val pos = owner.viewHolder.bindingAdapterPosition
                val item = owner.getSyncItem(pos)
                if (item != null) {
                    owner.adapter.onSyncBound(item.sync)

                    val spinner = owner.spinnerRef.get()
                    if (spinner != null) {
                        try {
                            // Reflection failures are only printed, so the row action already
                            // taken still stands.
                            val m = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
                            m.isAccessible = true
                            m.invoke(spinner)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            // "刪除單元被按
            else -> {
                val pos = owner.viewHolder.bindingAdapterPosition
                val item = owner.getSyncItem(pos)
                if (item != null) {
                    // The position captured now is the one removed later, when the dialog is
                    // confirmed.
                    val cb = DeleteConfirmCallback(owner.adapter, item, pos)
                    val menuCtl = owner.adapter.menuCtl
                    var text: String?
                    try {
                        // If either string lookup throws, text stays null and no dialog is shown,
                        // but the spinner is still detached.
                        val unit = menuCtl.host.getString(owner.adapter.unitRes)
                        text = menuCtl.host.getString(R.string.delete_this, unit)
                    } catch (e: Exception) {
                        Logger.error("prvComposeDelMsg(): e = $e")
                        text = null
                    }
                    if (text != null) BookUtil.showInputDialog(menuCtl.host.activity, null, text, null, null, cb)

                    val spinner = owner.spinnerRef.get()
                    if (spinner != null) {
                        try {
                            val m = Spinner::class.java.getDeclaredMethod("onDetachedFromWindow")
                            m.isAccessible = true
                            m.invoke(spinner)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Only 0 selects the delete branch; every other action value takes the onSyncBound branch.
         */
        const val ACTION_DEL = 0
    }
}
