/*
 * Keeps a per-user list of closed subscriptions, each an order id with a close option, saved as a
 * JSON string in the app preferences. load reads that string and fills a new list through the base
 * list's parseJson, with createItem supplying the Entry objects. Each Entry reads itself from JSON
 * in fromJson and writes itself back in toJson under the same two keys. The collection overrides
 * (size, indexOf, contains, lastIndexOf, remove) forward unchanged to the base list. findByOrdId
 * searches the loaded entries by order id.
 */
package app.subscription

import account.AccountInfo
import app.book.ui.DirectoryUtil
import app.json.JsonModel
import app.sync.BaseSyncList
import app.sync.ElementBase
import app.text.TextBuilder
import com.galmebex.dp.books.android.app.App
import org.json.JSONObject

class ClosedSubscriptions:BaseSyncList<ClosedSubscriptions.Entry?>()
{
    companion object {
        private const val serialVersionUID = 7508199475702163615L

        /**
         *
         * @param app App
         * @param enjoyUser AccountInfo
         * @return ClosedSubscriptions
         */
        fun load(app:App, enjoyUser: AccountInfo):ClosedSubscriptions
        {
            val subs = ClosedSubscriptions()
            // The key joins a fixed name with the user's id, so each account has its own list. A
            // missing value falls back to an empty JSON array.
            val json:String = app.prefs.getString(DirectoryUtil.prefKey("closedValleVexList", enjoyUser.userId),"[]")!!
            if(subs.parseJson(json)) return subs
            // When parseJson reports failure, a fresh ClosedSubscriptions is returned instead of
            // subs.
            return ClosedSubscriptions()
        } // load

    } // companion

    class Entry: ElementBase()
    {
        companion object {
            /** closeOption: hidden while issues remain (RemindSubsItemList.removeInvalid mode 0) */
            const val CLOSE_OPT_REM_LATER = 0
            const val CLOSE_OPT_DO_NOT_REM = 1
        }

        var orderId = ""

        var closeOption = 0

        /**
         *
         * @param jsonObj JSONObject
         */
        override fun fromJson(jsonObj: JSONObject) {
            // getString and getInt throw JSONException if a key is missing or holds the wrong
            // type.
            orderId = jsonObj.getString("ordId")
            closeOption = jsonObj.getInt("closeOpt")
        } // fromJson

        /**
         *
         * @return JSONObject
         */
        override fun toJson(): JSONObject {
            val jsonObj = JSONObject()
            // These keys must match the ones fromJson reads, so saved entries load back the same.
            jsonObj.put("ordId", orderId)
            jsonObj.put("closeOpt", closeOption)
            return jsonObj
        } // toJson

        /**
         *
         * @return String
         */
        override fun toString(): String {
            return TextBuilder.arrayToString(orderId, closeOption)
        } //  toString
    } //  Entry


    /**
     *
     * @return Entry
     */
    override fun createItem(): JsonModel {
        // Supplies Entry as the concrete element type for items the base list creates.
        return  Entry()
    } // createElement

    override val size: Int
        get()=super.size


    /**
     *
     * @param element Entry?
     * @return Int
     */
    override fun indexOf(element: Entry?): Int {
        return super.indexOf(element)
    }

    /**
     *
     * @param element Entry?
     * @return Boolean
     */
    override fun contains(element: Entry?): Boolean {
        return super.contains(element)
    }

    /**
     *
     * @param element Entry?
     * @return Int
     */
    override fun lastIndexOf(element: Entry?): Int {
        return super.lastIndexOf(element)
    }

    /**
     *
     * @param element Entry?
     * @return Boolean
     */
    override fun remove(element: Entry?): Boolean {
        return super.remove(element)
    }

    /**
     * Scans the list in order and returns the first entry whose orderId equals ordId. The safe
     * call skips null entries, and null is returned when nothing matches.
     */
    fun findByOrdId(ordId: String): ClosedSubscriptions.Entry? {
        this.forEach {
            if(it?.orderId ==  ordId)
            {
                return it
            }
        }
        return null
    }




} // class ClosedSubscriptions
