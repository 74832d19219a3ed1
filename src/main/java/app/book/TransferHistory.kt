/*
 * Parses a transfer history response into TransferItem entries and can dump them to the debug log.
 * Each entry holds a status, the source and target accounts, and a date string. onDataArray fills
 * items from the JSON data array.
 */
package app.book

import app.json.JsonModel
import app.json.JsonObjectList
import app.json.JsonResponseParser
import app.text.TextBuilder
import java.io.Serializable
import app.util3.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TransferHistory : JsonResponseParser(2), Serializable {
    val				items			= TransferItemList()

    @Throws(JSONException::class)
    override fun onDataArray(dataElem: JSONArray) = items.fillFromArray(dataElem)

    class TransferItem: JsonModel(), Serializable {
        var status    			= ""            // 入帳狀態
        var fromAccount 		= ""            // 轉出帳號
        var targetAccount  		= ""            // 轉入帳號
        var transferDate        = ""            // 轉帳的日期、時間

        @Throws(JSONException::class)
        override fun fromJson(jsonObj: JSONObject) {
			// All four keys are required; a missing one throws JSONException and stops parsing of
			// this item.
			status				= jsonObj.getString("status")
			// Kotlin assert checks only when JVM assertions are enabled; otherwise any status is
			// kept as read.
			assert(status == "3")
			fromAccount			= jsonObj.getString("from_account")
			// The target account is read from the udn_account key.
			targetAccount		= jsonObj.getString("udn_account")
			// Kept as the raw string; no date parsing is done.
			transferDate		= jsonObj.getString("transfer_date")
        }

        override fun toString(): String {
            return TextBuilder.arrayToString(status, fromAccount, targetAccount, transferDate)
        }

        companion object {
            private const val serialVersionUID = 9043423045040837122L
        }
    }

    class TransferItemList : JsonObjectList<TransferItem?>() {
        override val size: Int get() = super.size
        override fun contains(element: TransferItem?): Boolean = super.contains(element)
        override fun indexOf(element: TransferItem?): Int = super.indexOf(element)
        override fun lastIndexOf(element: TransferItem?): Int = super.lastIndexOf(element)
        override fun remove(element: TransferItem?): Boolean = super.remove(element)

        override fun newElement(): TransferItem = TransferItem()

        companion object {
            private const val serialVersionUID = 4728204384980106436L
        }
    }

    override fun toString(): String {
        return TextBuilder.arrayToString(status, message, items)
    }

    fun logItem(tag: String)  {
        Logger.debug(tag + ": ========")

        // The debugDump output sits between two separator lines tagged with tag.
        items.debugDump(tag, "TranItem")

        Logger.debug(tag + ": ========")
    }

    companion object {
        private const val serialVersionUID = 4929683749856348044L
    }
}
