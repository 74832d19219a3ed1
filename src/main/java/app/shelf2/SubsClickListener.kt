/*
 * Opens the book detail screen for one subscription item when its view is clicked, using the list
 * activity's current sort name. It passes a new BookRef and the item's pid to BookDtlAct2c.launch.
 * If there is no sort name, the click only logs an error.
 */
package app.shelf2

import android.view.View
import app.book.SubscriptionList
import app.book.detail.BookDtlActivity
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c
import com.galmebex.dp.books.android.shelf.SubsItemListAct
import app.util3.Logger

class SubsClickListener(
    private val activity: SubsItemListAct,
    private val holder: SubsItemListAct.SubsItemAdapter,
    private val subsItem: SubscriptionList.SubscriptionItem
) : View.OnClickListener {

    override fun onClick(p0: View) {
        val sort2 = activity.sortName

        if (sort2 != null) {
            val bookRef = BookDtlActivity.BookRef()
            BookDtlAct2c.launch(holder.presenter, bookRef,
                sort2, subsItem.pid, false)

        } else {
            Logger.error("tvSubs.onClick(): sort2 == null")
        }
    }
}
