/*
 * Wraps a catalog entry as a ReaderChapter and holds its chapter number, its open and checked
 * flags, and a page position. The position stays null until setPageXy fills it. The PageXy helpers
 * build a position only when every part is known.
 */
package app.reader.menu

import app.catalog.CatalogItem
import app.reader.ReaderChapter
import app.point.FloatPoint
import position.PageXy
import app.text.TextBuilder
import app.util3.Logger

class CataItem(catalogItem: CatalogItem) {

    val data: ReaderChapter

    var chapter: Int? = null
    var isOpen: Boolean = false
    var isChecked: Boolean = false

    var page: Int? = null
    var x: Float? = null
    var y: Float? = null

    init {
        this.data = ReaderChapter(catalogItem)
    }

    /**
     * Only the page is compared, but x and y must also be set, or the item is logged and counts as
     * not after. For example, page 5 against pos.value 4 gives true, and equal pages give false.
     */
    fun isAfterThis(pos: ItemListCtl.CataPosition): Boolean {
        val page = page
        val x = x
        val y = y
        val xy1 = if (page != null && x != null && y != null) PageXy(page, x, y) else null
        if (xy1 == null) {
            Logger.error("CataItem.isAfterThis(): pXy1 == null")
            return false
        }

        return xy1.page > pos.value
    }

    /**
     * The name argument is not used; the point is split into x and y.
     */
    fun setPageXy(name: String, page: Int, point: FloatPoint) {
        this.page = page
        this.x = point.x
        this.y = point.y
    }

    override fun toString(): String {
        return TextBuilder.arrayToString(chapter, data, isOpen, isChecked, page, x, y)
    }
}

/** The item's position, or null while its page or point is not known. */
fun PageXy.Companion.fromCataItem(item: CataItem): PageXy? {
    val page = item.page ?: return null
    val x = item.x ?: return null
    val y = item.y ?: return null
    return PageXy(page, x, y)
}

/** The parameter's page and anchor point, or null when it has no anchor. */
fun PageXy.Companion.fromSyncItemParam(param: ItemListCtl.SyncItemParam): PageXy? {
    val anchor = param.mAnchor ?: return null
    return PageXy(param.value, anchor.x, anchor.y)
}
