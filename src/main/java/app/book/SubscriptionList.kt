/*
 * Parses a subscription list response into SubscriptionItem entries and derives reminder lists
 * from them. onDataArray fills items from the JSON data array. removeInvalidItems can then drop
 * entries without a usable pid, and toRemindList wraps entries with few issues left in this list's
 * sort label.
 */
package app.book

import app.date.DateFormats
import app.json.JsonModel
import app.json.JsonObjectList
import app.json.JsonResponseParser
import app.model2.BookBase
import app.text.TextBuilder
import java.io.Serializable
import java.util.Date
import app.util3.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class SubscriptionList(val sort: String) : JsonResponseParser(2), Serializable {
    val 			    	items 			= SubscriptionItemList()

    @Throws(JSONException::class)
    override fun onDataArray(dataElem: JSONArray) = items.fillFromArray(dataElem)

    fun toRemindList(): RemindSubsItemList {
        val result = RemindSubsItemList()

        items.forEach {
            val item = it as SubscriptionItem
            // Keeps entries with 5 or fewer issues left, so remain 5 is kept and 6 is not. The
            // cast above throws on a null element.
            if (item.issueAmountRemain <= 5.toInt()) {
                result.add(RemindSubsItemList.RemindSubsItem(sort, item))
            }
        }

        return result
    }

    open class SubscriptionItem :
        JsonModel(),
        BookBase,
        Serializable {
        var cover			    = "" 	        // 封面圖檔網址
        override val path: String get() = cover
        var name			    = ""            // 書籍名稱
        override val title2: String
            get() = name
        var subscribeDate		= 0L            // 訂閱時間
        fun formatSubscribeDate(): String =
            DateFormats.DATE.format(Date(subscribeDate * 1000))
        override var pid					= 0             // PID
        var orderId				= "not_set"
        var issueAmountRemain	= 0             // 剩餘的期刊數量

        @Throws(JSONException::class)
        override fun fromJson(jsonObj: JSONObject) {
			// cover, name, subscribe_date and issue_amount_remain are required and throw
			// JSONException when absent; pid and order_id are optional.
			cover					= jsonObj.getString("cover")
			name					= jsonObj.getString("name")
			subscribeDate			= jsonObj.getLong("subscribe_date")
			// Int.MIN_VALUE marks a missing or non-numeric pid, and removeInvalidItems removes
			// entries that carry it.
			pid                     = jsonObj.optInt("pid", Int.MIN_VALUE)
			// The fallback matches the field's initial value, so an absent key leaves orderId as
			// if it had never been parsed.
			orderId					= jsonObj.optString("order_id", "not_set")
			issueAmountRemain		= jsonObj.getInt("issue_amount_remain")
    	}
        override fun toString(): String {
            return TextBuilder.arrayToString(cover, name, formatSubscribeDate(), pid, orderId, issueAmountRemain)
        }
        override val isDownloaded: Boolean
            get() = true

        companion object {
            private const val serialVersionUID = 6328634901040406395L
        }
    }
    class SubscriptionItemList : JsonObjectList<SubscriptionItem?>() {
        override fun newElement():SubscriptionItem = SubscriptionItem()
        //                          檢查無效項目
        fun removeInvalidItems() =
                            synchronized(this) {
                                try {//                  刪除後數量會變少
                                    //                  因此我們要由尾端開始倒進來
                                    var ii = size - 1
                                    // Runs back to front so removeAt does not shift entries not
                                    // yet visited. A null element fails the cast; the exception is
                                    // logged and ends the pass, and earlier removals are kept. An
                                    // item whose real pid is Int.MIN_VALUE is removed as well.
                                    while (ii >= 0) {
                                        val item    = get(ii) as SubscriptionItem
                                        val theP   = item.pid
                                        if (theP == Int.MIN_VALUE) {
                                            removeAt(ii)
                                        }
                                        ii -= 1
                                    }
                                }
                                catch (e: Exception) { Logger.debug("SubsItemList.checkInvalidItem(): e = " + e.toString())}
                            }

        /**
         * These overrides only forward to the superclass.
         */
        override val size: Int get() = super.size
        override fun contains(element: SubscriptionItem?): Boolean = super.contains(element)
        override fun indexOf(element: SubscriptionItem?): Int = super.indexOf(element)
        override fun lastIndexOf(element: SubscriptionItem?): Int = super.lastIndexOf(element)
        override fun remove(element: SubscriptionItem?): Boolean = super.remove(element)

        companion object {
            private const val serialVersionUID = 3011100486317612618L
        }
    }
    override fun toString(): String {
        // status and message come from JsonResponseParser.
        return TextBuilder.arrayToString(status, message, items)
    }

    companion object {
        private const val serialVersionUID = -2383967693634531956L
    }
}
