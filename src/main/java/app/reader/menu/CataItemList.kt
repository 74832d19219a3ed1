/*
 * Holds an ordered catalog in which each entry's level gives the tree shape, with a parent placed
 * before its children, and isChecked marks an entry as collapsed. It answers lookups over that
 * list: whether every entry with a path has a position, which caption covers a page, and where an
 * item or page first appears. It can also give a chapter's entries. collectChapterIds fills
 * chapterIds, which only ever grows.
 */
package app.reader.menu

import androidx.annotation.WorkerThread
import app.util3.Logger

internal class CataItemList : ArrayList<CataItem>() {

    val chapterIds: ArrayList<Int>

    init {
        chapterIds = ArrayList<Int>()
    }

    fun checkCalCompleted(printFail: Boolean): Boolean {
        for (i in 0 until size) {
            val cItem = get(i)
            // A path that is blank after trimming has no position to wait for, so it is skipped;
            // the first entry with a path but a missing page, x or y ends the check with false.
            val href = cItem.data.path.trim { it <= ' ' }
            if (href.isNotEmpty()
                    && (cItem.page == null || cItem.x == null || cItem.y == null)) {
                if (printFail) {
                    Logger.error("CataItemList.checkCalCompleted(): cItem.mDualLangCatItem.hasHref() && (cItem.mPage == null || cItem.mX == null || cItem.mY == null)")
                    Logger.error("CataItemList.checkCalCompleted(): cItem = $cItem")
                }
                return false
            }
        }
        return true
    }

    /**
     * Walks back to the nearest earlier entry one level up and treats it as the parent. A checked
     * parent means collapsed; otherwise the check repeats on that parent until level 1. For
     * example, with levels [1,2,3] and entry 0 checked, position 2 goes to 1, which is unchecked,
     * then to 0, which is checked, giving true. A missing parent is logged and counts as not
     * collapsed.
     */
    fun isParentCollapsed(childPos: Int): Boolean {
        var isCollapsed = false

        val cItem = get(childPos)
        val level = cItem.data.level
        if (level != 1) {
            var parentPos: Int? = null
            for (i in childPos - 1 downTo 0) {
                val cItem2 = get(i)
                if (cItem2.data.level == level - 1) {
                    parentPos = i
                    break
                }
            }
            if (parentPos == null) {
                Logger.error("CataItemList.findParentPos(): Can not find parent-Item")
                Logger.error("CataItemList.findParentPos(): childPos = $childPos")
                Logger.error("CataItemList.findParentPos(): cItem = $cItem")
            } else {
                val cItem2 = get(parentPos)
                isCollapsed = if (!cItem2.isChecked) isParentCollapsed(parentPos)
                else true
            }
        }// 沒有 parent, 故一定沒有被 collapse.

        return isCollapsed
    }

    /**
     * Returns the caption just before the first entry, from index 1 on, whose page exceeds
     * pageNum; entries without a page are logged and skipped. For example, pages [1,4,9] with
     * pageNum 6 stop at index 2 and return index 1's caption. If no page exceeds it, the last
     * entry's caption is used.
     */
    fun getCatName(pageNum: Int): String {
        if (isEmpty()) return ""

        // p_GetCatName() 本用來猜出某 pageNum 的 category name.
        var catName: String? = null
        for (i in 1 until size) {
            val cItem = get(i)
            val page = cItem.page
            if (page == null) {
                Logger.error("getCategoryName(): page == null")
                Logger.error("getCategoryName(): item = $cItem")
            } else if (page > pageNum) {
                try {
                    catName = get(i - 1).data.caption
                } catch (e: Exception) {
                    Logger.error("getCategoryName(): e = $e")
                }
                break
            }
        }
        if (catName == null) catName = get(size - 1).data.caption
        return catName!!
    }

    fun getItemAt(pos: Int): CataItem? {
        // 本函式用來免 get() 出 exception 用.
        return if (pos in 0..(size - 1)) get(pos)
        else null
    }

    /**
     * Matches on chapter and path, not identity, so an equal entry from another list is found too;
     * two null chapters count as equal.
     */
    fun findItemPos(item: CataItem): Int? {
        for (i in 0 until size) {
            val item0 = get(i)
            if (item0.chapter == item.chapter && item0.data.path == item.data.path) return i
        }

        return null
    }

    /**
     * Only an exact page match counts; x and y are ignored.
     */
    fun findFirstPosOfPage(page: Int?): Int? {
        if (page == null) {
            Logger.error("getFirstItemPosMatchThis(): page == null")
            return null
        }

        for (i in 0 until size) {
            val item = get(i)
            if (item.page == page) {
                return i
            }
        }

        return null
    }

    /**
     * Entries with a null chapter are never included. The result holds the same CataItem objects
     * and has its own empty chapterIds.
     */
    fun filterByChapter(chapter: Int): CataItemList {
        val mapXy = CataItemList()

        for (i in 0 until size) {
            val cItem = get(i)
            val cChapterId = cItem.chapter ?: continue
            if (chapter == cChapterId) mapXy.add(cItem)
        }

        return mapXy
    }

    /**
     * An empty path is skipped without trimming, unlike in checkCalCompleted. Duplicates are not
     * added, so chapterIds keeps first-seen order, and repeated calls never clear it.
     */
    @WorkerThread
    fun collectChapterIds() {
        for (i in 0 until size) {
            val cItem = get(i)
            if (cItem.data.path.isNotEmpty()) {
                val chapter = cItem.chapter
                if (chapter == null) {
                    Logger.error("CataItemList.prvComposeHasInFileCataChapterList(): chapter == null")
                    Logger.error("CataItemList.prvComposeHasInFileCataChapterList(): item = $cItem")
                } else {
                    if (!chapterIds.contains(chapter)) chapterIds.add(chapter)
                }
            }
        }
    }

    companion object {
        private const val serialVersionUID = -8506938956714496387L
    }
}
