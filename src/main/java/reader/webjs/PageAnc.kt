/*
 * A mutable holder that the script side fills. putPageXy replaces any earlier point for the same
 * id, and the map keeps the order of first insertion, which toString prints.
 */
package reader.webjs

import app.text.TextBuilder
import position.PageXy

/**
 * The anchor of the shown page as the page's script reports it: the first element's id, the
 * offset in it, its text, and the page position of each marked element id.
 */
class PageAnc {
    var anchorId: String? = null
    var anchorPos: Int = 0
    var anchorText: String? = null
    val pageXys = LinkedHashMap<String, PageXy>()

    fun putPageXy(locId: String, pageXy: PageXy) {
        pageXys[locId] = pageXy
    }

    override fun toString(): String {
        return TextBuilder.arrayToString(anchorId, anchorPos, anchorText, pageXys)
    }
}
