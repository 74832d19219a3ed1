package app.point

import app.util3.Logger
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
    fun fromJsonCont(jsonCont: String): Boolean {
        return try {
            // A malformed string is caught here and returns false, so callers need only check the
            // result.
            fromJsonObject(JSONObject(jsonCont))
        } catch (e: JSONException) {
            Logger.error("XYF.fromJsonCont(): e = $e")
            Logger.error("XYF.fromJsonCont(): jsonCont = $jsonCont")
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
            Logger.error("XYF.fromJsonObj(): e = $e")
            Logger.error("XYF.fromJsonObj(): jsonObj = $json")
            false
        }
    }

    /**
     * A new point with both coordinates multiplied by [f]; this one stays as it is.
     */
    fun multiply(f: Float): FloatPoint {
        return FloatPoint(x * f, y * f)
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
            Logger.error("XYF.multiply(): e = $e")
        }
    }
}
