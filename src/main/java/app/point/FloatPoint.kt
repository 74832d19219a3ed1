package app.point

import app.log.DebugLog
import org.json.JSONException
import org.json.JSONObject

/**
 * @param tX x
 * @param tY y
 */
open class FloatPoint(tX: Float, tY: Float) : Point<Float>(tX, tY) {

    constructor() : this(0f, 0f)

    /**
     * note: required {
     * "x": 0.0,
     * "y": 0.0
     * }
     */
    fun fromJsonString(jsonCont: String): Boolean {
        return try {
            // A malformed string is caught here and returns false, so callers need only check the
            // result.
            fromJsonObject(JSONObject(jsonCont))
        } catch (e: JSONException) {
            DebugLog.log("XYF.fromJsonCont(): e = $e")
            DebugLog.log("XYF.fromJsonCont(): jsonCont = $jsonCont")
            false
        }
    }

    /**
     * @return boolean of process
     */
    open fun fromJsonObject(json: JSONObject): Boolean {
        return try {
            // Both keys are required. If "y" is missing, x has already been overwritten before
            // false is returned.
            x = json.getDouble("x").toFloat()
            y = json.getDouble("y").toFloat()
            true
        } catch (e: JSONException) {
            DebugLog.log("XYF.fromJsonObj(): e = $e")
            DebugLog.log("XYF.fromJsonObj(): jsonObj = $json")
            false
        }
    }

    /**
     * Multiplies both coordinates by [f].
     */
    fun scale(f: Float) {
        try {
            // Float multiplication does not throw; an overflow gives infinity and 0 times infinity
            // gives NaN.
            x *= f
            y *= f
        } catch (e: Exception) {
            DebugLog.log("XYF.multiply(): e = $e")
        }
    }
}
