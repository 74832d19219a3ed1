/*
 * Builds and shows a RecyclerView list of sync entries for the current reader activity, grouped
 * under catalog headers. prvComposeItemList takes the sync controller from the host activity and
 * shows one placeholder row until the catalog and sync data are ready. It then asks the subclass
 * for items, finds each item's ancestor catalog position, sorts the items and puts a CatalogItem
 * header before the first item of each position. The shared items list is what getItemViewType,
 * onBindViewHolder, the spinner adapter and the click listener all index, and only reload rebuilds
 * it after construction. NotesAdapter instances get a flat list sorted by key, with a layout that
 * has a user-content field.
 */
package app.reader.menu

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.recyclerview.widget.RecyclerView
import app.book.ui.ItemViewHolder
import app.pdf.reader.AbsPdfActivity
import app.text.TextBuilder
import app.util.format.Strings
import java.util.Arrays
import com.galmebex.dp.books.android.R
import com.galmebex.readlib.reader.epub.EpubAct
import com.galmebex.readlib.reader.menu.BgColorTextView
import app.util3.Logger
import util.TextUtil
import appbase.App2
import sync.AbsSyncCtl
import sync.SyncLoader
import sync.note.BaseSyncItem
import view.effects.ViewEffects
import position.PageXy
import app.point.FloatPoint
import java.lang.ref.WeakReference

/**
 * Subclasses supply the menu codes, icon, unit string, colours and the load and click callbacks;
 * the base class owns the item list and all view creation and binding.
 */
abstract class ReaderMenuAdapter(
    val menuCtl: ReaderMenuController
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mMenuCtl = menuCtl
    /**
     * Holds PlaceholderItem, CatalogItem and SyncListItem entries. An index here is the adapter
     * position, so type lookup, binding and clicks all read it directly.
     */
    val items = ItemList()

    /**
     * The list is built during construction, so the subclass's loadSyncItems override runs before
     * the subclass's own property initializers do.
     */
    init {
        prvComposeItemList()
    }


    /**
     * Called from a worker thread; the list is rebuilt and the change notified on the UI thread.
     */
    @SuppressLint("NotifyDataSetChanged")
    @WorkerThread
    fun reload() {
        // Rebuilding inside the posted block means items only changes on the UI thread, where
        // RecyclerView reads it. A full notifyDataSetChanged is used because headers can appear or
        // vanish along with the items.
        mMenuCtl.host.activity
            .runOnUiThread {
                prvComposeItemList()
                notifyDataSetChanged()
            }
    }

    /**
     * Passed to BgColorTextView.setLineColor on each sync row; null by default.
     */
    @get:ColorInt
    open val lineColor: Int? get() {
        return null
    }

    /**
     * Passed to BgColorTextView.setLightColor on each sync row; null by default.
     */
    @get:ColorInt
    open val lightColor: Int? get() {
        return null
    }

    @get:ColorInt
    open val defaultTextColor: Int get() {
        return Color.BLACK
    }

    /**
     * Codes for the rows of each item's overflow spinner: 0 is delete and 1 is edit. Any other
     * value, null included, logs an error and leaves that row without an icon, title or listener.
     */
    abstract val menuFuncs: Array<out Int?>

    /**
     * Image set on every sync row's ivImg.
     */
    @get:DrawableRes
    abstract val iconRes: Int

    /**
     * Appended after the title, with a space between, when a reflowable BookSyncItem has an empty
     * snippet.
     */
    @get:StringRes
    abstract val unitRes: Int

    /**
     * Applied to the content text view of every sync row.
     */
    open val maxLines: Int get() {
        return 1
    }

    override fun getItemCount(): Int {
        return items.size
    }

    abstract fun setExpanded(value: Boolean)

    /**
     * Called only once the catalog and sync data are ready. Each returned item is placed in the
     * list by its catalog position and its sort key.
     */
    abstract fun loadSyncItems(syncCtl: AbsSyncCtl<*, *, *, *, *>): ArrayList<SyncItem>

    open fun onSyncBound(sync: SyncItem) {}

    abstract fun onSyncAction(sync: SyncItem)

    /**
     * Receives the sync of the tapped row. Header and placeholder rows never reach it.
     */
    abstract fun onItemClick(sync: SyncItem)

    /**
     * Clears items first, so every exit leaves it either empty, holding one placeholder, or fully
     * rebuilt. Nothing from an earlier build survives.
     */
    fun prvComposeItemList() {
        items.clear()

        val host = mMenuCtl.host
        val activity = host.activity

        // Only EpubAct and AbsPdfActivity provide a controller; any other host activity yields
        // null.
        val syncCtl: AbsSyncCtl<*, *, *, *, *>?

        when (activity) {
            is EpubAct -> syncCtl = activity.syncCtl
            is AbsPdfActivity -> syncCtl = activity.syncCtl
            else -> {
                Logger.error("prvComposeItemList(): Unexpected act.")
                Logger.error("prvComposeItemList(): act = $activity")
                syncCtl = null
            }
        }

        // A missing controller is only reported when the book's file does not exist; either way
        // the list stays empty.
        if (syncCtl == null) {
            if (!mMenuCtl.bookFile.isFileExists) {
                Logger.error("prvComposeItemList(): syncCtl == null")
            }

            return
        }

        // The catalog adapter's items give the chapter ids, the ancestor lookups and the header
        // data used below.
        val listCtl = mMenuCtl.cataAdapter

        // The readiness checks only apply to a SyncLoader; any other controller is used at once.
        if (syncCtl is SyncLoader) {
            // Ancestor positions cannot be found until the catalog calculation completes, so a
            // single TYP_ITEM_LOAD row stands in until reload rebuilds the list.
            if (!listCtl.items.checkCalCompleted(false)) {
                items.add(PlaceholderItem())
                return
            }

            val catalogs = listCtl.items.chapterIds

            // The sync data for the catalog's chapters is not loaded yet, so the list shows the
            // same single placeholder.
            if (!syncCtl.isLoaded(catalogs, false)) {
                items.add(PlaceholderItem())
                return
            }
        }

        // May be null. When it is, every BookSyncItem gets a null cataPos and is listed without a
        // header.
        val epubCtl = mMenuCtl.epubCtl
        val syncItemList = loadSyncItems(syncCtl)
        val prvItemSyncList = ArrayList<SyncListItem>()

        for (sync in syncItemList) {
            val cataPos: Int?

            when (sync) {
                is BookSyncItem -> {
                    if (epubCtl == null) {
                        Logger.error("prvCalCataPos(): epubCtl == null")
                        cataPos = null
                    } else {
                        val page = sync.getPage()     //為 epubCtl 的頁次
                        // The isFixChapter result is carried into SyncItemParam as its last
                        // argument.
                        val srcCache = epubCtl.bookInfo.isFixChapter(page)
                        val pageXy = sync.getPageXy()
                            ?: PageXy()  //為 epubCtl 的座標
                        val page2 = pageXy.page
                        val pageX2 = pageXy.x as Float?
                        val pageY2 = pageXy.y as Float?

                        val param: ItemListCtl.SyncItemParam?

                        if (page2 != null && pageX2 != null && pageY2 != null) {
                            param = ItemListCtl.SyncItemParam(
                                sync.getPage(), page2, FloatPoint(pageX2, pageY2), srcCache)
                        } else {
                            param = null
                        }

                        // A null result from findAncestorPos or a missing param both leave the
                        // item without a header.
                        cataPos = if (param != null) listCtl.findAncestorPos(param) else null
                    }
                }
                is PageSyncItem -> {
                    // Page-based items are located through getPageCount() wrapped in a CataParam,
                    // not through getPageNo().
                    val param = ItemListCtl.CataParam(sync.getPageCount())
                    cataPos = listCtl.findAncestorPos(param)
                }
                else -> {
                    // Items of any other type stay unplaced and sort ahead of all catalogued
                    // items.
                    cataPos = null
                }
            }

            prvItemSyncList.add(SyncListItem(cataPos, sync))
        }

        // For example, if the cataPos and key pairs are (3,100), (null,50), (3,200) and (1,10),
        // the sorted order is (null,50), (1,10), (3,200), (3,100). For a NotesAdapter the order is
        // simply by descending key.
        prvItemSyncList.sortWith(ItemComparator())

        // NotesAdapter gets a flat list sorted only by sort
        // key, with no catalog headers.
        if (this is NotesAdapter) {
            items.addAll(prvItemSyncList)

            return
        }

        //複合目錄與註劃列
        val catalogSet = ArrayList<Int>()

        for (syncItem in prvItemSyncList) {
            val cataPos = syncItem.cataPos

            // Items with a null cataPos get no header row.
            if (cataPos != null && !catalogSet.contains(cataPos)) {
                val cataItem = listCtl.items.getItemAt(cataPos)

                if (cataItem != null) {
                    items.add(CatalogItem(cataPos, cataItem))
                } else {
                    Logger.error("prvComposeItemList(): cataItem == null")
                    Logger.error("prvComposeItemList(): cataPos = $cataPos")
                    Logger.error("prvComposeItemList(): item = $syncItem")
                    //不可 return, break
                }

                // The position is recorded even when its header is missing, so the lookup and the
                // error log happen once per position. The sync row below is still added.
                catalogSet.add(cataPos)
            }

            items.add(syncItem)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns an ItemViewHolder.
        // Placeholder rows fall through the when and need no binding.
        holder as ItemViewHolder
        val item = items[position]
        val itemView = holder.itemView

        when (this.getItemViewType(position)) {
            TYP_ITEM_CATA -> {
                if (item is CatalogItem) {
                    val textView = itemView.findViewById<TextView>(R.id.tvText)!!
                    // When the product is App2.ALT the header shows the catalog entry's name; any
                    // other product shows its title.
                    val product = mMenuCtl.host.activity.app.getProduct()

                    if (product == App2.ALT) {
                        textView.text = item.cataItem.data.name
                    } else {
                        textView.text = item.cataItem.data.title
                    }
                } else {
                    Logger.error("prvOnBindViewHolderCata(): item !is PrvItemCata")
                    Logger.error("prvOnBindViewHolderCata(): item = $item")
                }
            }
            TYP_ITEM_SYNC -> {
                if (item is SyncListItem) {
                    val ivImg = itemView.findViewById<ImageView>(R.id.ivImg)!!
                    ivImg.setImageResource(this.iconRes)

                    val tvBookCont = itemView.findViewById<TextView>(R.id.tvBookCont)!!

                    // The colours only apply when the layout's view is a BgColorTextView. Null
                    // colours from the defaults are passed through unchanged.
                    if (tvBookCont is BgColorTextView) {
                        tvBookCont.setLineColor(this.lineColor)
                        tvBookCont.setLightColor(this.lightColor)
                        tvBookCont.setTextColor(this.defaultTextColor)
                    }

                    val sync = item.sync
                    var content: String

                    // Page-based items show their getPageNo() wrapped in fixed page text.
                    if (sync is PageSyncItem) {
                        val page = sync.getPageNo()
                        content = Strings.concatIntText("第 ", page, " 頁")

                    } else if (sync is BookSyncItem) {
                        val epubCtl = mMenuCtl.epubCtl

                        if (epubCtl != null) {
                            val page = sync.getPage()     //為 epubCtl 的頁次

                            // Reflowable chapters show the snippet. Fixed-layout chapters show a
                            // page number, as in the else branch below.
                            if (!epubCtl.bookInfo.isFixChapter(page)) {
                                val text = sync.getSnippet()

                                if (text.isNotEmpty()) {

                                    // Only the bookmarks variant trims the snippet through
                                    // TextUtil; other variants show it as stored.
                                    if (this@ReaderMenuAdapter is BookmarksAdapter) {
                                        content = TextUtil.trim(text).toString()
                                    } else {
                                        content = text
                                    }
                                } else {
                                    // With no snippet, the row shows the title followed by a space
                                    // and the subclass's unit string.
                                    val baseRes = sync.getTitle()
                                    val add = unitRes

                                    content = baseRes + " " +
                                        mMenuCtl.host.getString(add)
                                }
                            } else {
                                // The number shown is one higher than getPage(); for example,
                                // getPage() of 4 shows page 5.
                                content = Strings.concatIntText("第 ", sync.getPage() + 1, " 頁")
                            }
                        } else {
                            Logger.error("prvComposeBookCont(): epubCtl == null")
                            content = ""
                        }
                    } else {
                        Logger.error("prvComposeBookCont(): Unexpected sync")
                        Logger.error("prvComposeBookCont(): sync = $sync")
                        content = ""
                    }

                    tvBookCont.text = content
                    tvBookCont.setMaxLines(this.maxLines)

                    // This view is optional in the layout. When present it gets the same text, and
                    // the row's layout request is posted to run after the text change is handled.
                    val tvBookContAlign = itemView.findViewById<TextView>(R.id.tvBookContAlign)

                    if (tvBookContAlign != null) {
                        tvBookContAlign.text = content
                        tvBookContAlign.post { itemView.requestLayout() }
                    }

                    // Only the NotesAdapter layout from onCreateViewHolder has tvUserCont, which
                    // is why the non-null assertion is tied to this check.
                    if (this is NotesAdapter && sync is BaseSyncItem<*>) {
                        val userContent = itemView.findViewById<TextView>(R.id.tvUserCont)!!
                        userContent.text = sync.getUserContent()
                    }

                    val tvDate = itemView.findViewById<TextView>(R.id.tvDate)!!
                    tvDate.text = sync.getDateText()

                    val spiner = holder.itemView.findViewById<Spinner>(R.id.spnMore)!!
                    // A new spinner adapter is created on every bind, so its menu codes are
                    // re-read from menuFuncs and it refers to the holder that is bound now.
                    spiner.adapter = MoreMenuAdapter(holder, spiner)

                    // The listener keeps the holder, not the position, so the item is looked up
                    // when the click happens.
                    itemView.setOnClickListener(ItemClickListener(holder))
                    ViewEffects.applyPressEffectColor(itemView, 2011028957)

                } else {
                    Logger.error("prvOnBindViewHolderSync(): item !is PrvItemSync")
                    Logger.error("prvOnBindViewHolderSync(): item = $item")
                }
            }
        }
    }

    /**
     * ArrayList is Serializable, so the class declares its own serialVersionUID below.
     */
    class ItemList: ArrayList<ListItem>() {

        /**
         * @return 被移除的目錄位置
         */
        fun removeCataItem(cataPos: Int?): Int? {
            // Returns null and removes nothing when cataPos is null or when any sync row still has
            // that position. A header is only dropped once its last item is gone, and the returned
            // index is where the header stood.
            if (cataPos == null) {
                return null
            }

            for (item in this) {
                if (item is SyncListItem && item.cataPos == cataPos) {
                    return null
                }
            }

            for (i in 0 until size) {
                val item = this[i]

                if (item is CatalogItem && item.cataPos == cataPos) {
                    this.removeAt(i)
                    return i
                }
            }

            Logger.error("PrvItemList.checkRemoveCataItem(): Can't find Cata-Item.")
            Logger.error("PrvItemList.checkRemoveCataItem(): cataPos = $cataPos")

            return null
        }

        /**
         * Matches with equals and returns the first matching row's index, or null when no sync row
         * holds tgtSync.
         */
        fun indexOfSync(tgtSync: SyncItem): Int? {
            for (i in 0 until size) {
                val item = this[i]

                if (item is SyncListItem && item.sync == tgtSync) {
                    return i
                }
            }

            return null
        }

        companion object {
            private const val serialVersionUID = -4229281088369720780L
        }
    }

    /**
     * getDateText fills tvDate, getTitle is used when a snippet is empty, and getSortKey orders
     * items in descending order within a catalog position.
     */
    interface SyncItem {
        fun getDateText(): String

        fun getTitle(): String

        fun getSortKey(): Long
    }

    /**
     * Page and PageXy are in the epub controller's page and coordinate terms, as the catalog
     * lookup and the fixed-chapter check expect.
     */
    interface BookSyncItem : SyncItem {
        fun getPage(): Int

        fun getPageXy(): PageXy?

        fun getSnippet(): String
    }

    /**
     * getPageNo is what the row shows; getPageCount is what the catalog lookup uses.
     */
    interface PageSyncItem : SyncItem {
        fun getPageNo(): Int

        fun getPageCount(): Int
    }

    /**
     * The only entry a loading list holds. It maps to TYP_ITEM_LOAD and the loading layout.
     */
    class PlaceholderItem : ListItem() {
    }

    /**
     * Header row for the catalog entry at cataPos in the catalog adapter's items.
     */
    class CatalogItem(
        val cataPos: Int,
        val cataItem: CataItem
    ) : ListItem() {
        override fun toString(): String {
            return TextBuilder.arrayToString(cataPos, cataItem)
        }
    }

    /**
     * Fills each sync row's overflow spinner from menuFuncs. The closed spinner shows only its
     * bare layout, and each drop-down row carries a HolderClickListener with an action code.
     */
    inner class MoreMenuAdapter(
        val viewHolder: ItemViewHolder,
        spiner: Spinner
    ) : ArrayAdapter<String>(
            mMenuCtl.host.activity, R.layout.v3_rl_spinner
    ) {

        val spinnerRef = WeakReference<Spinner>(spiner)
        val funcs = ArrayList<Int?>()

        init {
            // The codes are copied once, so a later change to menuFuncs does not reach an adapter
            // that already exists.
            funcs.addAll(Arrays.asList(*menuFuncs))
        }

        override fun getCount(): Int {
            return funcs.size
        }

        /**
         * A new row is inflated on every call and rowView is ignored, so each row gets its own
         * icon, title and listener.
         */
        override fun getDropDownView(pos: Int, rowView: View?, parent: ViewGroup): View {
            val func = funcs[pos]
            val inflater = mMenuCtl.host.inflater
            val row = inflater.inflate(R.layout.v3_ll_spinner_drop_down, parent, false)
            val ivImg = row.findViewById<ImageView>(R.id.ivImg)!!
            val tvTitle = row.findViewById<TextView>(com.galmebex.tools.snslogin.R.id.tvTitle)!!

            when (func) {
                // Code 0 pairs the delete label with TYP_DEL_SYNC, and code 1 pairs the edit label
                // with TYP_EDIT_NODE.
                0 -> {
                    ivImg.setImageResource(2131165536)
                    tvTitle.setText(com.radaee.viewlib.R.string.delete)

                    row.setOnClickListener(HolderClickListener(this, TYP_DEL_SYNC))
                }
                1 -> {
                    ivImg.setImageResource(2131165551)
                    tvTitle.setText(R.string.devi_edit)

                    row.setOnClickListener(HolderClickListener(this, TYP_EDIT_NODE))
                }
                else -> {
                    Logger.error("getDropDownView(): Unexpected func <$func>")
                }
            }

            // The bottom separator is hidden only on the last row.
            if (pos == funcs.size - 1) {
                row.findViewById<View>(R.id.vSepBottom)!!.visibility = View.GONE
            }

            ViewEffects.applyPressEffectColor(row, 2011028957)
            return row
        }

        /**
         * Reuses rowView when there is one. No per-position content is set, so the closed spinner
         * looks the same whatever is chosen.
         */
        override fun getView(pos: Int, rowView: View?, parent: ViewGroup): View {
            val inflater = mMenuCtl.host.inflater
            val row = rowView
                    ?: inflater.inflate(R.layout.v3_rl_spinner, parent, false)

            return row
        }

        val adapter: ReaderMenuAdapter get() = this@ReaderMenuAdapter

        /**
         * pos is an index into items. A header, placeholder, out-of-range index or exception in
         * the lookup is logged and gives null.
         */
        fun getSyncItem(pos: Int): SyncListItem? {
            var item: SyncListItem?

            if (pos >= 0 && pos < items.size) {
                try {
                    val itemMobile = items[pos]

                    if (itemMobile is SyncListItem) {
                        item = itemMobile
                    } else {
                        item = null
                        Logger.error("prvGetSyncItem(): item !is PrvItemSync")
                        Logger.error("prvGetSyncItem(): item = $itemMobile")
                    }
                } catch (e: Exception) {
                    Logger.error("prvGetSyncItem(): e = $e")
                    item = null
                }

            } else {
                Logger.error("prvGetSyncItem(): pos < 0 || pos >= items.size")
                Logger.error("prvGetSyncItem(): pos = $pos")
                Logger.error("prvGetSyncItem(): items.size = ${items.size}")
                item = null
            }

            return item
        }
    }

    inner class ItemClickListener(
        mViewHolder: RecyclerView.ViewHolder
    ) : View.OnClickListener {

        val viewHolder = mViewHolder

        override fun onClick(view: View) {
            // The position is read at click time so a recycled or moved holder resolves to its
            // current item. NO_POSITION, seen while an update is pending, is ignored.
            val pos = viewHolder.bindingAdapterPosition
            if (pos == RecyclerView.NO_POSITION) {
                return
            }
            val item = items[pos]

            if (item is SyncListItem) {
                this@ReaderMenuAdapter.onItemClick(item.sync)

            } else {
                Logger.error("PrvItemViewOnClickListener.onClick(): Unexpected item")
                Logger.error("PrvItemViewOnClickListener.onClick(): item = $item")
            }
        }
    }

    /**
     * Anything that is neither a sync row nor a header, which in practice is the placeholder, maps
     * to the loading view type.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]

        return if (item is SyncListItem) {
            TYP_ITEM_SYNC
        } else if (item is CatalogItem) {
            TYP_ITEM_CATA
        } else {
            TYP_ITEM_LOAD
        }
    }

    /**
     * The NotesAdapter sync layout includes tvUserCont, which binding needs. Every view type is
     * wrapped in an ItemViewHolder, which onBindViewHolder casts to.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = mMenuCtl.host.inflater
        val itemView: View

        when (viewType) {
            TYP_ITEM_CATA -> {
                itemView = inflater.inflate(R.layout.v3_ll_reader_menu_sync_list_item_0,
                    parent, false)
            }
            TYP_ITEM_SYNC -> {
                itemView = if (this is NotesAdapter) {
                    inflater.inflate(R.layout.v3_ll_reader_menu_sync_list_item_1_user_cont,
                        parent, false)
                } else {
                    inflater.inflate(R.layout.v3_ll_reader_menu_sync_list_item_1,
                        parent, false)
                }
            }
            else -> {
                itemView = inflater.inflate(R.layout.v3_list_item_loading, parent, false)
            }
        }

        return ItemViewHolder(itemView)
    }

    inner class ItemComparator : Comparator<SyncListItem> {

        override fun compare(p0: SyncListItem?, p1: SyncListItem?): Int {
            val rank: Int

            if (p0 != null && p1 != null) {

                if (this@ReaderMenuAdapter !is NotesAdapter) {
                    val sync0 = p0.sync
                    val loc0 = p0.cataPos
                    val sync1 = p1.sync
                    val loc1 = p1.cataPos

                    // Different positions sort in ascending order. Within one position the
                    // operands are swapped so larger keys come first; for example, keys 100 and
                    // 200 at position 3 put 200 first.
                    rank = if (loc0 != null && loc1 != null) {
                        if (loc0 == loc1) {
                            sync1.getSortKey().compareTo(sync0.getSortKey())
                        } else {
                            loc0.compareTo(loc1)
                        }
                    } else {
                        // When only one item has a position, the one without comes first. When
                        // neither has one they compare equal, and the stable sort keeps the load
                        // order.
                        val rank0 = if (loc0 != null) 1 else 0
                        val rank1 = if (loc1 != null) 1 else 0

                        rank0.compareTo(rank1)
                    }

                } else {
                    val sync0 = p0.sync
                    val sync1 = p1.sync
                    rank = sync1.getSortKey().compareTo(sync0.getSortKey())
                }

            } else {
                Logger.error("PrvItemComparator.compare(): p0 == null || p1 == null")
                Logger.error("PrvItemComparator.compare(): p0 = $p0")
                Logger.error("PrvItemComparator.compare(): p1 = $p1")

                // Null entries sort before non-null ones, just as a null cataPos does.
                val rank0 = if (p0 != null) 1 else 0
                val rank1 = if (p1 != null) 1 else 0
                rank = rank0.compareTo(rank1)
            }

            return rank
        }
    }

    private companion object {
        /**
         * The view types are 0, 1 and 2. TYP_DEL_SYNC and TYP_EDIT_NODE are spinner action codes
         * with their own separate meaning, even though their values overlap.
         */
        const val TYP_ITEM_LOAD = 0
        const val TYP_ITEM_SYNC = 1
        const val TYP_ITEM_CATA = TYP_ITEM_SYNC + 1
        const val TYP_DEL_SYNC = 0
        const val TYP_EDIT_NODE = 1
    }

    /**
     * An inner class, so each instance holds a reference to its adapter. toString supplies the
     * text for the error logs above.
     */
    inner class SyncListItem(
        val cataPos: Int?,     //目錄位置
        mSync: SyncItem
    ) : ListItem() {
        val sync: SyncItem = mSync

        override fun toString(): String {
            return TextBuilder.arrayToString(cataPos, sync)
        }
    }
    
    /**
     * Common base so the three row kinds can share one list.
     */
    open class ListItem
}
