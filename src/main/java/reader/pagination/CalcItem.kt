/*
 * Holds an element's page and x/y position, plus an optional start position, and converts it to
 * and from JSON and a text form. The constructor flag hasStartPos decides whether startPos is
 * read, written and printed, so the writer and the reader must use the same flag value.
 */
package reader.pagination

import org.json.JSONObject
import app.text.TextBuilder
import app.sync.ElementBase

abstract class CalcItem(val hasStartPos: Boolean)
    : ElementBase() {
    var startPos: Int = 0
    var page: Int = 0
    var x: Float = 0f
    var y: Float = 0f
    var isCalErr = false
    var elemId = "not_set"

    /**
     * Throws if elemId, page, x or y is missing. A missing isCalErr becomes false, and without
     * hasStartPos, startPos keeps its current value.
     */
    final override fun fromJson(jsonObj: JSONObject) {
        elemId = jsonObj.getString("elemId")
        if (hasStartPos) {
            startPos = jsonObj.getInt("startPos")
        }
        page = jsonObj.getInt("page")
        x = jsonObj.getDouble("x").toFloat()
        y = jsonObj.getDouble("y").toFloat()
        isCalErr = jsonObj.optBoolean("isCalErr", false)
    }

    final override fun toJson(): JSONObject {
        val jO = JSONObject()
        with (jO) {
            put("elemId", elemId)
            if (hasStartPos) {
                put("startPos", startPos)
            }
            put("page", page)
            put("x", x)
            put("y", y)
            put("isCalErr", isCalErr)
        }
        return jO
    }

    final override fun toString(): String {
        return if (hasStartPos) {
            TextBuilder.arrayToString(elemId, startPos, page, x, y, isCalErr)
        } else {
            TextBuilder.arrayToString(elemId, page, x, y, isCalErr)
        }
    }
}
