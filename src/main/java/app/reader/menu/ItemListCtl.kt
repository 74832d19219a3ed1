/*
 * Adapter for the reader's table of contents: it wraps each flattened catalogue entry in a
 * CataItem, draws rows with indentation, expand toggles and a selection colour, and turns row
 * clicks into chapter or page jumps on the menu host. Rows under a collapsed entry stay in the
 * list but are drawn with zero height, so adapter positions always equal indices in items.
 * findAncestorPos finds the row of the last catalogue entry at or before a reading position, using
 * page coordinates and the chapter's writing mode for EPUB positions.
 */
package app.reader.menu

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.book.ui.ItemViewHolder
import app.catalog.FlatCatItemList
import appbase.App2
import com.galmebex.readlib.reader.epub.EpubAct
import position.PageXy
import app.point.FloatPoint
import app.text.TextBuilder
import app.util3.Logger
import com.galmebex.dp.books.android.R
import view.effects.ViewEffects

class ItemListCtl(val menuCtl: ReaderMenuController, flatCatItemList: FlatCatItemList): RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Base for the positions findAncestorPos resolves; toString prints the fields for log lines.
     */
    abstract class CataPosition(val value: Int) {
        override fun toString(): String = TextBuilder.arrayToString(value)
    }

    /**
     * EPUB position: findAncestorPos compares pageNum with chapter numbers, not pages, and when
     * fixed is true no entry of that chapter counts as after it.
     */
    class SyncItemParam(val pageNum: Int, value: Int, val mAnchor: FloatPoint?, val fixed: Boolean): CataPosition(value) {
        override fun toString(): String = TextBuilder.arrayToString(pageNum, value, mAnchor, fixed)
    }

    /**
     * Position that carries only a value; findAncestorPos resolves it through isAfterThis and a
     * page lookup alone.
     */
    class CataParam(value: Int): CataPosition(value)

    /**
     * One CataItem per flat entry, in catalogue order.
     */
    internal val items = CataItemList()
    var selectedPos: Int? = null
    var pendingPos: CataPosition? = null

    init {
        val epubAct = menuCtl.host.activity as? EpubAct
        // An entry is marked open when the next entry is deeper, i.e. it has children: levels 1,
        // 2, 2, 1 make only the first open, and the last entry is never open.
        flatCatItemList.forEachIndexed { idx, item ->
            val nextItem = if (idx < flatCatItemList.size - 1) flatCatItemList[idx + 1] else null
            val cataItem = CataItem(item)
            cataItem.isOpen = nextItem!=null && nextItem.level>item.level
            // The chapter an EPUB entry opens, as a click on it finds it.
            if (epubAct != null) cataItem.chapter = epubAct.chapterOf(cataItem.data)
            items.add(cataItem)
        }
        // Called after the loop so that it sees the chapter of every item.
        items.collectChapterIds()
    }

    /**
     * Returns the row of the last entry at or before pos, or null. A CataParam scans all items
     * with isAfterThis and resolves to the first row on the ancestor's page; a SyncItemParam scans
     * only its chapter's items and resolves to the ancestor's own row.
     */
    fun findAncestorPos(pos: CataPosition): Int? {

        val isPrePage = pos is SyncItemParam

        // EPUB positions need every item's calculation to be done; until then null is returned.
        if (isPrePage && !items.checkCalCompleted(false))
            return null

        val diffItems = if (isPrePage) items.filterByChapter(pos.pageNum) else items
        val epubCtl = if (isPrePage) menuCtl.epubCtl else null

        // Returning here lets every later EPUB branch rely on epubCtl.
        if (isPrePage && epubCtl == null) {
            Logger.warn("CataListAdpt.prvCalAncCataPos(): epubCtl == null")
            return null
        }

        // The chapter's writing mode chooses the coordinate comparison; a chapter missing from
        // previewInfos gives null, and then no coordinate test reports an entry as after.
        val writingMode = if (isPrePage) menuCtl.previewInfos.find { it.chapter == pos.pageNum }?.writingMode else null
        var ancestor: CataItem? = null
        // Entries are taken in order and the scan stops at the first one after pos, so the
        // ancestor is the last entry before that point.
        for (it in diffItems) {
            val isAfter =
                    if (isPrePage && epubCtl != null) {
                        // A fixed position never stops the scan, so every entry of its chapter is
                        // considered.
                        if (pos.fixed) {
                            false
                        } else if (PageXy.fromCataItem(it) == null) {
                            it.isAfterThis(pos)
                        } else if (pos.fixed) {
                            Logger.debug("CataItem.isAfterThis(): pos.mIsFix")
                            Logger.debug("CataItem.isAfterThis(): this = $it")
                            Logger.debug("CataItem.isAfterThis(): pos = $pos")
                            it.isAfterThis(pos)
                        } else {
                            if (writingMode == null) {
                                Logger.warn("CataItem.isAfterThis(): writingMode == null")
                                Logger.warn("CataItem.isAfterThis(): this = $it")
                                Logger.warn("CataItem.isAfterThis(): pos = $pos")
                                false
                            } else if (writingMode == "horizontal-tb") {
                                val pXy1 = PageXy.fromCataItem(it)
                                if (pXy1 == null) {
                                    Logger.warn("CataItem.prvIsAfterThisHorTb(): pXy1 == null")
                                    false
                                } else {
                                    val pXy2 = PageXy.fromSyncItemParam(pos)
                                    if (pXy2 == null)
                                    {
                                        Logger.warn("CataItem.prvIsAfterThisHorTb(): pXy2 == null")
                                        false
                                    } else {
                                        pXy1.isAfterHorTb(pXy2, epubCtl.bookInfo.isRightToLeft()) }
                                    }
                            } else if (writingMode == "vertical-rl") {
                                val pXy1 = PageXy.fromCataItem(it)
                                if (pXy1 == null) {
                                    Logger.warn("CataItem.prvIsAfterThisVertRl(): pXy1 == null")
                                    false
                                } else {
                                    val pXy2 = PageXy.fromSyncItemParam(pos)
                                    if (pXy2 == null) {
                                        Logger.warn("CataItem.prvIsAfterThisVertRl(): pXy2 == null")
                                        false
                                    } else {
                                        pXy1.isAfterVertRl(pXy2)
                                    }
                                }
                            } else {
                                // Any other writing mode counts as not after.
                                Logger.warn("CataItem.isAfterThis(): Unexpected writingMode.")
                                Logger.warn("CataItem.isAfterThis(): writingMode = $writingMode")
                                Logger.warn("CataItem.isAfterThis(): this = $it")
                                Logger.warn("CataItem.isAfterThis(): pos = $pos")
                                false
                            }
                        }
                    } else
                        it.isAfterThis(pos)

            if (isAfter)
                break
            else if (ancestor == null || epubCtl == null)
                ancestor = it
            else {
                // For EPUB positions a later candidate replaces the ancestor only if the ancestor
                // is not after it by coordinates, so an entry whose coordinates go backwards is
                // passed over; a null writing mode or missing coordinates let the candidate
                // replace it.
                val isAncestorAfter =
                        if (writingMode == null) {
                            Logger.warn("CataItem.isAfterThis(): writingMode == null")
                            Logger.warn("CataItem.isAfterThis(): this = $ancestor")
                            Logger.warn("CataItem.isAfterThis(): cataItem = $it")
                            false
                        } else if (writingMode == "horizontal-tb") {
                            val pXy1 = PageXy.fromCataItem(ancestor!!)
                            if (pXy1 == null) {
                                Logger.warn("CataItem.prvIsAfterThisHorTb(): pXy1 == null")
                                false
                            } else {
                                val pXy2 = PageXy.fromCataItem(it)
                                if (pXy2 == null) {
                                    Logger.warn("CataItem.prvIsAfterThisHorTb(): pXy2 == null")
                                    false
                                } else {
                                    pXy1.isAfterHorTb(pXy2, epubCtl.bookInfo.isRightToLeft())
                                }
                            }
                        } else if (writingMode == "vertical-rl") {
                            val pXy1 = PageXy.fromCataItem(ancestor!!)
                            if (pXy1 == null) {
                                Logger.warn("CataItem.prvIsAfterThisVertRl(): pXy1 == null")
                                false
                            } else {
                                val pXy2 = PageXy.fromCataItem(it)
                                if (pXy2 == null) {
                                    Logger.warn("CataItem.prvIsAfterThisVertRl(): pXy2 == null")
                                    false
                                } else {
                                    pXy1.isAfterVertRl(pXy2)
                                }
                            }
                        } else {
                            Logger.warn("CataItem.isAfterThis(): Unexpected writingMode.")
                            Logger.warn("CataItem.isAfterThis(): writingMode = $writingMode")
                            Logger.warn("CataItem.isAfterThis(): this = $ancestor")
                            Logger.warn("CataItem.isAfterThis(): cataItem = $it")
                            false
                        }

                when {
                    // Out-of-order entry: the current ancestor is kept and the pair is logged.
                    isAncestorAfter -> {
                        Logger.warn("CataListAdpt.prvCalAncCataPos(): cataItem.isAfterThis(cItem, epubCtl))")
                        Logger.warn("CataListAdpt.prvCalAncCataPos(): cataItem = $ancestor")
                        Logger.warn("CataListAdpt.prvCalAncCataPos(): cItem = $it")
                    }
                    else -> ancestor = it
                }
            }
        }

        // 找不到祖先節點時，改為抓取章節編號不大於目前章節的最後一個節點
        if (ancestor == null && isPrePage)
            // Example: chapters null, 1, 1, 3 with pageNum 2 give the third entry; entries with no
            // chapter are skipped and the scan ends at the first chapter above pageNum.
            for (it in items) {
                if (it.chapter == null)
                    continue
                else if (it.chapter!! > pos.pageNum)
                    break
                else
                    ancestor = it
            }

        if (ancestor == null) return null

        // Entries that share a page all resolve to the first row with that page when pos is a
        // CataParam.
        val cataPos = if (isPrePage) items.findItemPos(ancestor!!) else items.findFirstPosOfPage(ancestor!!.page)
        // A lookup miss is only logged; null is still returned.
        if (cataPos == null) {
            Logger.warn("CataListAdpt.prvCalAncCataPos(): cataPos == null")
            Logger.warn("CataListAdpt.prvCalAncCataPos(): cataItem = ${ancestor!!}")
            Logger.warn("CataListAdpt.prvCalAncCataPos(): pos = $pos")
        }

        return cataPos
    }

    override fun getItemCount() = items.size

    /**
     * The holder is cast to ItemViewHolder, which onCreateViewHolder always creates. Each branch
     * below sets or clears listeners and visibility, because recycled rows keep whatever an
     * earlier item set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val catHolder = holder as ItemViewHolder
        val item = items[position]

        catHolder.itemView.let { view ->

            if (items.isParentCollapsed(position)) {
                ViewEffects(view).setHeight(0)
                view.setOnClickListener(null)
                return
            } else {
                ViewEffects(view).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            // 縮排相關
            view.findViewById<TextView>(R.id.tvIndent)!!.text =
                    String(CharArray(Math.max(item.data.level - 1, 0))).replace("\u0000", "\u3000\u3000")

            // 開啟、關閉 icon 相關
            val rlColExp = view.findViewById<RelativeLayout>(R.id.rlColExp)!!
            // Only entries with children get a working expander; the others hide it as INVISIBLE,
            // so it still takes its space and the text stays aligned.
            if (item.isOpen) {
                rlColExp.setOnClickListener(ExpandClickListener(position))
                rlColExp.visibility = View.VISIBLE
                ViewEffects.applyPressEffectColor(rlColExp, 0x77DDDDDD)
            } else {
                rlColExp.setOnClickListener(null)
                rlColExp.visibility = View.INVISIBLE
            }

            val ivColExp = view.findViewById<ImageView>(R.id.ivColExp)!!
            // The icon follows isChecked, which ExpandClickListener toggles; here it is GONE,
            // unlike the INVISIBLE container above.
            if (item.isOpen) {
                ivColExp.visibility = View.VISIBLE
                if (item.isChecked)
                    ivColExp.setImageResource(2131165547)
                else
                    ivColExp.setImageResource(2131165548)
            } else
                ivColExp.visibility = View.GONE

            // text
            val tvText = view.findViewById<TextView>(R.id.tvText)!!
            val host = menuCtl.host

            // 有加密才顯示 title
            if (host.activity is EpubAct && menuCtl.bookFile.isLocked)
                tvText.text = item.data.title
            else
                tvText.text = item.data.caption

            // Only the selected row gets C1; with no selection every row uses C5.
            selectedPos?.let {
                val id = if (it == position) R.color.C1 else R.color.C5
                tvText.setTextColor(ContextCompat.getColor(host.activity, id))
            } ?: run {
                tvText.setTextColor(ContextCompat.getColor(host.activity, R.color.C5))
            }

            // 是否提供 click effect
            val isClickable = when(host) {
                is ReaderMenuController.EpubMenuHost -> item.data.path.trim().isNotEmpty()
                is ReaderMenuController.PdfMenuHost  -> item.data.page != null
                else -> {
                    Logger.error("checkSupportAllocate(): Unexpected holder <$host>")
                    false }
            }

            // A row is clickable for an EPUB host only with a non-blank path and for a PDF host
            // only with a page; any other host logs an error and leaves the row inert.
            if (isClickable) {
                view.setOnClickListener(ItemClickListener(position))
                ViewEffects.applyPressEffectColor(view, 0x77DDDDDD)
            } else {
                view.setOnClickListener(null)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only for layout parameters.
        val v = menuCtl.host.inflater.inflate(R.layout.v3_ll_reader_menu_cata_list_item, parent, false)
        return ItemViewHolder(v)
    }

    /**
     * Toggles an entry's isChecked and rebinds its row through the last row before the next entry
     * of the same level, so the children pick up the new state.
     */
    inner class ExpandClickListener(val itemIndex: Int): View.OnClickListener {
        override fun onClick(v : View) {

            val catItem = items[itemIndex]
            catItem.isChecked = !catItem.isChecked

            // 尋找最後一個要做刷新的節點，即下一個同層節點的前一個位置
            val parentLevel = catItem.data.level
            // The search starts two past the entry; the row right after it is a child, since the
            // expander is only bound for open entries.
            val fstPos      = itemIndex + 1 + 1
            // Example: an entry at 2 with level 1 and the next level-1 entry at 6 gives
            // collapsedPos 5, so rows 2 to 5 are rebound; with no such entry the range runs to the
            // last row. Only an equal level ends the range, so a shallower entry does not.
            val collapsedPos = (fstPos until items.size).find {
                items[it].data.level == parentLevel
            }?.let { it - 1 } ?: items.size - 1

            notifyItemRangeChanged(itemIndex, collapsedPos - itemIndex + 1)
        }
    }

    /**
     * Sends the clicked entry to the host: an EPUB host gets the whole catalogue item, a PDF host
     * only its page, and a PDF entry without a page is logged instead.
     */
    inner class ItemClickListener(val itemIndex: Int): View.OnClickListener {
        override fun onClick(v: View) {

            val catItem = items[itemIndex].data
            val host = menuCtl.host

            when(host) {
                is ReaderMenuController.EpubMenuHost -> host.onChapterClick(catItem)

                is ReaderMenuController.PdfMenuHost  -> catItem.page?.let(host::onPageClick) ?: run {
                    Logger.warn("mListView.onItemClick(): page == null")
                    Logger.warn("mListView.onItemClick(): dualLangCatItem = $catItem")
                }

                else -> {
                    Logger.warn("mListView.onItemClick(): Unexpected holder")
                    Logger.warn("mListView.onItemClick(): holder = $host")
                }
            }
        }
    }

}
