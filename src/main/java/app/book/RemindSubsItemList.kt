/*
 * Holds reminder entries built from subscriptions, and prunes or orders them. removeInvalid drops
 * entries whose order is found in a ClosedSubscriptions lookup with a matching close option.
 * RemindSubsComparator sorts by remaining issues, largest first, then by newest subscription.
 */
package app.book

import app.subscription.ClosedSubscriptions
import app.text.TextBuilder
import java.util.Comparator
import app.util3.Logger

class RemindSubsItemList: ArrayList<RemindSubsItemList.RemindSubsItem>() {
    //                      檢查無效項目
    fun removeInvalid(dict: ClosedSubscriptions): Unit =
        synchronized(this) {
            try {//                  刪除後數量會變少
                //                  因此我們要由尾端開始倒進來
                var ii = size - 1
                while (ii >= 0) {
                    val item = get(ii)
                    val eta = dict.findByOrdId(item.orderId)
                    if (null != eta) {
                        // Option 0 removes only entries that still have issues left (remain > 0);
                        // option 1 always removes; other values keep the entry.
                        when (eta.closeOption) {
                            0           -> if (item.issueAmountRemain > 0.toInt()) removeAt(ii)
                            1           -> removeAt(ii)
                            else        -> {}
                        }
                    }
                    ii -= 1
                }
            }
            catch (e: Exception) { Logger.debug("ValleVexItemList.checkInvalidItem(): e = " + e.toString())}
        }

                                        //  依剩餘期數排序，大在前
    class RemindSubsComparator: Comparator<Any> {
        override fun compare(a: Any?, b: Any?): Int {
            val item0 = a as RemindSubsItem?
            val item1 = b as RemindSubsItem?
            var result = 0

            // A null on either side compares as equal (0) after logging.
            if (null != item0 && null != item1) {
                val diff0 = item0.issueAmountRemain
                val diff1 = item1.issueAmountRemain
                // The reversed operands give descending order: remains of 3 and 1 yield
                // 1.compareTo(3) < 0, so the item with 3 sorts first. Equal remains fall back to
                // subscribeDate, larger first.
                if (diff0 != diff1) result   = diff1.compareTo(diff0)
                else                result   = item1.subscribeDate.compareTo(item0.subscribeDate)
            }
            else {
                Logger.error("ValleVexItemList.PrvComparator.compare(): item0 == null || item1 == null")
                Logger.error("ValleVexItemList.PrvComparator.compare(): item0 = " + item0.toString())
                Logger.error("ValleVexItemList.PrvComparator.compare(): item1 = " + item1.toString())
            }

            return result
        }
    }

    class RemindSubsItem(val sort: String, item: SubscriptionList.SubscriptionItem):
        SubscriptionList.SubscriptionItem() {

        /**
         * Copies only the listed fields from the source item; every other SubscriptionItem field
         * keeps its default.
         */
        init {
            cover					= item.cover
            name					= item.name
            subscribeDate			= item.subscribeDate
            pid					    = item.pid
            orderId				    = item.orderId
            issueAmountRemain		= item.issueAmountRemain
        }

        override fun toString(): String {
            return TextBuilder.arrayToString(sort, cover, name, formatSubscribeDate(), pid, orderId, issueAmountRemain)
        }

        companion object {
            private const val serialVersionUID = -3140958307533241938L
        }
    }

    companion object {
        private const val serialVersionUID = 8683710874430976679L
    }
}
