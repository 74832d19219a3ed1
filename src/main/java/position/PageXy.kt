/*
 * A page number plus a float point, readable from JSON and comparable by reading order in two
 * writing modes. Both comparisons check the page first, and both return false for equal positions.
 */
package position

import app.point.FloatPoint
import app.util3.Logger
import org.json.JSONException
import org.json.JSONObject

/**
 * A position in the book: the page and the point on that page.
 */
open class PageXy(@JvmField var page: Int, tX: Float, tY: Float) : FloatPoint(tX, tY) {

    constructor() : this(0, 0f, 0f)

    /** A copy that does not share its values with [other]. */
    constructor(other: PageXy) : this(other.page, other.x, other.y)

    /**
     * note: required {
     * "page": 0,
     * "x": 0.0,
     * "y": 0.0
     * }
     */
    override fun fromJsonObject(json: JSONObject): Boolean {
        return try {
            // The page is read first. If it is missing, getInt throws and the catch returns false
            // before the point is touched; otherwise FloatPoint reads x and y, and its answer is
            // returned.
            page = json.getInt("page")
            super.fromJsonObject(json)
        } catch (e: JSONException) {
            Logger.error("PageXy.fromJsonObj(): e = $e")
            Logger.error("PageXy.fromJsonObj(): jsonObj = $json")
            false
        }
    }

    /**
     * In horizontal-tb text the page comes first, then the line (y), then the place in the line
     * (x, from the right when the book reads right to left).
     */
    fun isAfterHorTb(other: PageXy, rightToLeft: Boolean): Boolean {
        if (page != other.page) return page > other.page
        if (y != other.y) return y > other.y
        // Example on the same page and line, right to left: x 10 against 20 gives true, since a
        // smaller x lies further along.
        return if (rightToLeft) x < other.x else x > other.x
    }

    /**
     * In vertical-rl text the page comes first, then the column (x, read from the right), then
     * the place in the column (y).
     */
    fun isAfterVertRl(other: PageXy): Boolean {
        if (page != other.page) return page > other.page
        if (x != other.x) return x < other.x
        return y > other.y
    }

    companion object {
        private const val serialVersionUID: Long = 1L
    }
}
