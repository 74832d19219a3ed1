/*
 * Builds the bookshelf screen: a blurred recent-books strip, subscription reminder cards, and four
 * horizontal sections for ebooks, magazines, newspapers and free books, all filled from a
 * FreeAndFeaturedCatalog held in shelfData. For a logged-in user with network, createView first
 * runs a device selection check. Its SyncCallback then starts CategoryRequest, and
 * ShelfRefreshCallback stores the raw response under a per-user pref key, sets shelfData and binds
 * the sections. Offline, that cached response is parsed and bound instead. Swipe-to-refresh goes
 * through refreshShelf, which discards the section controllers and requests the catalog again. The
 * asynchronous callbacks hold the fragment through FragmentRef and return quietly when getRef2
 * gives null.
 */
package app.shelf2

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lormelin.ericlib.view.ProgressView
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c
import com.galmebex.dp.books.android.main.MainAct2c
import com.galmebex.dp.books.android.shelf.ShelfSortAct
import com.galmebex.dp.books.android.shelf.SubsItemListAct
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook
import com.galmebex.readlib.v3.view.SwipeRefreshLayoutEx
import com.galmebex.tools.snslogin.PublicVariable
import app.book.ui.BitmapDrawableCache
import app.book.ui.BlurAsyncTask
import app.book.ui.BookCoverCache
import app.book.ui.BookUtil
import app.cover.BookCoverDownloadTask
import app.book.ui.ItemViewHolder
import app.book.detail.BookDtlActivity
import app.booklist.BookShelfHolder
import app.model2.BookBase
import app.model2.BookDetail
import app.book.BookInfo
import app.book.AuthorBookInfo
import app.book.MagazineInfo
import app.book.NewsInfo
import app.book.FreeAndFeaturedCatalog
import app.book.RemindSubsItemList
import app.lib.SlotBinding
import app.shelf.history.RecentBookList
import app.shelf.ui.ShelfFragmentBase
import app.shelf.ui.ShelfMenuBase
import app.shelf.ui.RecentItemClickListener
import app.shelf.ui.ShelfBookViews
import app.ui.AnalyticsActivity
import app.ui.WeakFragmentRef
import analytics.AnalyticsPage
import analytics.AnalyticsEvent
import analytics.Tracker2
import app.request.CategoryRequest
import app.request.SubscribeTask
import net.rallalin.ApiResponse
import device.register.SingleSelectTask
import device.register.DeviceRegisterBaseTask
import app.util3.Logger
import app.vallevex.ValleVexItemListCtl as ValleVexItemListCtlBase
import account.AccountInfo
import app.catalog.json.XmlBaseApiModel
import app.decode.DownloadProgressListener
import app.decode.ReaderPaths
import view.effects.ViewEffects
import view.effects.ColorFilterEffect
import view.effects.TouchAlphaListener
import appbase.App2
import app.shelf.ShelfBookItem
import app.shelf.ShelfBookList
import java.util.Random
import java.util.concurrent.Executors
import org.json.JSONException
import org.json.JSONObject

open class ShelfFragment: ShelfFragmentBase<MainAct2c>() {

    /**
     * Set only by ShelfRefreshCallback.onLoaded or by a successful offline cache parse in
     * createView; the section controller constructors read it, so building one before either has
     * happened throws UninitializedPropertyAccessException.
     */
    lateinit var shelfData: FreeAndFeaturedCatalog
    /**
     * Section controllers are created by bindSectionLists and set back to null by refreshShelf
     * before a reload, so they stay null while a request is pending or after it failed.
     */
    var ebookListCtl: EbookListCtl?= null
    var magazineListCtl: MagazineListCtl?= null
    var newspaperListCtl: NewspaperListCtl?= null
    var freeBookListCtl: FreeBookListCtl?= null

    /**
     * Maps a sort code to its section: "B" ebooks, "M" magazines, "N" newspapers. Any other code
     * gives null, as does a section that has not been bound yet; the free section is never
     * returned.
     */
    fun getListCtlBySort(sort: String): AbsHorBookListCtl?{

        var result: AbsHorBookListCtl?= null
        when(sort){
            "B" -> result = ebookListCtl
            "M" -> result = magazineListCtl
            "N" -> result = newspaperListCtl
        }

        return result
    }

    /**
     * 載入使用者的最近閱讀書單並排序。
     */
    fun loadCategories(act: MainAct2c) {
        // The loop below is written for several accounts, but the list only ever holds the current
        // enjoyUser.
        val userList : MutableList<AccountInfo> = ArrayList()
        userList.add(act.app.enjoyUser)

        // selection is shared with bindRecentBooks; it is cleared first so repeated calls replace
        // the recent books instead of appending to them.
        val items = selection
        items.clear()

        // Each user's saved recent list is loaded from prefs and appended, and the whole selection
        // is re-sorted after each append by the natural order of RecentBook.
        for (user in userList) {
            val recentBooks = RecentBookList()
            recentBooks.loadFromPref(act.app, user)
            items.addAll(recentBooks)
            (items as MutableList<RecentBookList.RecentBook>).sort()
        }
    }

    /**
     * Logs the shelf screen once to analytics on the first resume; if the host activity is already
     * gone, only an error is logged and nothing is sent.
     */
    override fun onFirstResume() {
        val act = hostActivity as MainAct2c?
        if (act != null) {
            val page = AnalyticsPage("app_shelf", "0,\u66f8\u6ac3")
            val event = AnalyticsEvent("\u66f8\u6ac3/\u4e3b\u9801", "shelf_event", Tracker2.getInstance().screenName,
                    "Example_channel_Android", page, "2C")
            val app = act.app
            // Default parameters are filled into the event before logScreen so the screen log
            // carries them.
            AnalyticsActivity.setDefaultParameters(act.analytics, app, event)
            act.logScreen(event)
        } else {
            Logger.error("ShelfFrag2c.onResumeWithCreateView(): act == null")
        }
    }

    override fun createView(act: MainAct2c, inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        val act2c = act as MainAct2c

        // Records "shelf" as the last location under the "recentLoc" pref; apply() writes it in
        // the background.
        act2c.app.prefs.edit().putString("recentLoc", "shelf").apply()

        val fragmentView = inflater.inflate(R.layout.frag_shelf_2c, container, false)

        // Must run before bindRecentBooks below, which iterates selection to build the recent
        // strip.
        loadCategories(act2c)

        // ---
        // Swipe Refresh Layout
        // ---
        val onRefreshListener = OnRefreshListener()
        // Only the scroll view id is handed to setSwipeableChildren for the refresh layout.
        val childIdsSwipeable = intArrayOf(R.id.svScrollView)
        // Kept in the base field swipeRefresh so OnRefreshListener can stop the spinner; it stays
        // null when the layout has no srlRefresh, and then no refresh listener is attached.
        val srlRefresh = fragmentView.findViewById<View>(R.id.srlRefresh) as SwipeRefreshLayoutEx?
        swipeRefresh = srlRefresh
        if (srlRefresh == null) {
            Logger.error("prtProcViewSrlRefresh(): mSrlRefresh == null")
        } else {
            srlRefresh.setColorSchemeResources(R.color.C1)
            srlRefresh.setOnRefreshListener(onRefreshListener)
            srlRefresh.setSwipeableChildren(*childIdsSwipeable)
        }

        // ---
        // Recent Book
        // ---
        bindRecentBooks(act2c, fragmentView, true)

        // ---
        // Remind-SubsItem List
        // ---
        val remindList: RemindSubsItemList?
        val act2c_ = hostActivity as MainAct2c?
        if (act2c_ != null) {
            // A null reminder list, or a missing activity, skips the reminder cards entirely.
            remindList = act2c_.remindList
        } else {
            Logger.error("ShelfFrag2c.prvGetValleVexItemList(): act == null")
            remindList = null
        }
        if (remindList != null) {
            // An existing controller is kept and a warning logged; its items are shown on the
            // current view.
            if (valleVexItemCtl != null) {
                Logger.warn("ShelfFrag2c.prvProcViewHsvValleVexItemList(): mHsvValleVexItemListCtl != null")
            } else {
                // The controller is created once per fragment and reused when the view is
                // recreated; only its items are rebound to the new view.
                valleVexItemCtl = ValleVexItemListCtl(act2c)
            }
            valleVexItemCtl!!.showItems(fragmentView, remindList)
        }

        // ---
        // Main Content
        // ---
        val user = act2c.app.enjoyUser

        // A user who is not logged in only gets the login prompt; no shelf sections or
        // subscriptions are requested.
        if(!user.isLoggedIn){

            val emptyStateCtl = EmptyStateCtl()
            bindEmptyView(emptyStateCtl, fragmentView)
        }else{

            if(Logger.isNetworkAvailable(act2c)){
                val msg = act2c.getStringFormatted(R.string.sync_bookshelf)
                Logger.showToast(act2c, msg, 0)

                // 同步電子書櫃。
                val srtId = act2c.app.getUuid()
                // On success, or on failure code -3, SyncCallback goes on to load the catalog with
                // ShelfRefreshCallback; other failures show the unregistered dialog.
                SingleSelectTask.selectSingleDevice(act2c, user.userId, srtId, user.token, 10 * 1000, SyncCallback(this, user))
            }else{

                // Offline, the no-internet container is shown and the last cached catalog response
                // is used in its place.
                ShelfFragmentBase.showNoInternet(fragmentView)
                // Same key that ShelfRefreshCallback.onLoaded writes, so each user id reads back
                // only its own cached response.
                val cacheKey: String = BookCoverCache.prefKey("apiResult2CShelfBook", user.userId)
                val json: String? = act2c.app.getPrefString(cacheKey, null)

                var freeFeatured: FreeAndFeaturedCatalog? = null
                if(json != null){
                    freeFeatured = FreeAndFeaturedCatalog(user)
                    // A response that fails to parse is dropped; shelfData then keeps whatever it
                    // held before, and the sections are not bound from the cache.
                    val ffReady = freeFeatured.parseResponse(json)
                    if(!ffReady){
                        freeFeatured = null
                    }
                }
                if(freeFeatured != null){
                    shelfData = freeFeatured
                    bindSectionLists(act2c, fragmentView)
                }
            }

            // Subscriptions are requested on both the online and the offline branch for a
            // logged-in user.
            bindSectionLists2(ShelfRefreshCallbackHolder(act2c))
        }

        // 重新刷新書櫃類別。
        val app = act2c.app
        // The shelf categories are reloaded whenever this pref has ever been written; its stored
        // value is not compared here.
        val lastReloadShelfCateDate = app.getPrefString("checkReloadShelfCateDataDate", null)
        if (lastReloadShelfCateDate != null)
            app.getShelfManager().reloadShelfCateData()

        return fragmentView
    }

    /**
     * Supplies the not-logged-in view ids from the base class and exposes the outer fragment to
     * code that receives this object.
     */
    inner class EmptyStateCtl: ShelfFragmentBase<MainAct2c>.NotLoginViewIds() {
        @JvmField val fragment: ShelfFragment = this@ShelfFragment
    }

    /**
     * Blurs a cached cover drawable off the main thread through BlurAsyncTask and puts the result
     * behind the recent-books strip.
     */
    class BlurBackgroundTask(g: ShelfFragment,
                             bkgndDraw: BitmapDrawable) : BlurAsyncTask<MainAct2c, ShelfFragment>(g, bkgndDraw) {
        override fun onPostExecute(result: BitmapDrawable?) {
            val blurBkgndDrawable = result as Drawable?
            val grpRef = composer.getRef2(false)
            if (grpRef != null && blurBkgndDrawable != null) {
                try {
                    // The fragment's view can be destroyed while the blur runs, so a null view
                    // skips the update.
                    val view = grpRef.fragment.view
                    if (view != null) {
                        val ivRecentBookBackground = view.findViewById<View>(R.id.ivRecentBookBackground) as ImageView
                        // 61 out of 255 is about 0.24, the same opacity bindRecentBooks uses for
                        // its plain-colour fallback.
                        blurBkgndDrawable.alpha = 61
                        ivRecentBookBackground.setImageDrawable(blurBkgndDrawable)
                    }
                } catch (e: Exception) {
                    // Any failure here, such as a missing or wrongly typed background view, is
                    // logged and not rethrown.
                    Logger.error("PrvAsyncComposeBlurBackground.onPostExecute(): e = " + e)
                }

            }
        }
    }

    /**
     * Wires the "go" button inside the not-logged-in container and makes the container visible;
     * the !! calls throw if the fragment view lacks that container.
     */
    fun bindEmptyView(q: EmptyStateCtl, fragView: View) {
        val notLoginId = q.notLoginId
        val v = fragView.findViewById<View>(notLoginId)!!.findViewById<View>(R.id.tvGo) as TextView
        v.setOnClickListener(TvGoClickListener(q))
        ViewEffects.applyPressEffectColor(v, App2.PRESS_COLOR)
        fragView.findViewById<View>(notLoginId)!!.visibility = View.VISIBLE
    }

    /**
     * Reloads the shelf sections for the current user; it does nothing but log when the fragment
     * has no view.
     */
    fun refreshShelf(act: MainAct2c, showSpinner: Boolean) {
        val fragView = view
        if(fragView == null){
            Logger.error("ShelfFrag2c.onRefresh(): fragView == null")
            return
        }

        val user = act.app.enjoyUser

        if (!user.isLoggedIn) {
            val q = EmptyStateCtl()
            bindEmptyView(q, fragView)
        } else {
            if(Logger.isNetworkAvailable(context)){

                // Only the swipe path passes true: it clears the cached magazine and newspaper
                // drawables for this user, refreshes the activity and gives it a fresh
                // single-thread executor.
                if(showSpinner){
                    BitmapDrawableCache.remove(user.userId,"M")
                    BitmapDrawableCache.remove(user.userId,"N")
                    act.refresh(false, null, null)
                    act.executor = Executors.newFixedThreadPool(1)
                }

                val msg = act.getStringFormatted(R.string.sync_bookshelf)
                Logger.showToast(act, msg, 0)

                // The old sections are hidden and their controllers dropped before the request, so
                // a failed request leaves no stale section on screen; onLoaded builds new ones.
                ebookListCtl?.itemView?.visibility = View.GONE
                magazineListCtl?.itemView?.visibility = View.GONE
                newspaperListCtl?.itemView?.visibility = View.GONE
                freeBookListCtl?.itemView?.visibility = View.GONE

                ebookListCtl = null
                magazineListCtl = null
                newspaperListCtl = null
                freeBookListCtl = null

                // ShelfRefreshCallback caches the response, stores it in shelfData and rebinds the
                // sections when it arrives.
                CategoryRequest.load(act, user, ShelfRefreshCallback(this@ShelfFragment))
                act.app.getShelfManager().checkReloadShelfCateData(user)

            } else {
                // Offline, only the no-internet container is shown; the sections on screen are
                // left as they are.
                ShelfFragmentBase.showNoInternet(fragView)
            }
        }
    }

    /**
     * Loads the magazine and newspaper subscriptions of the user; the holder keeps them on the
     * activity for the subscription rows and the reminder cards.
     */
    fun bindSectionLists2(holder: ShelfRefreshCallbackHolder) {
        val act = holder.activity
        val user = act.app.enjoyUser
        // Two independent requests, magazines ("M") then newspapers ("N"); nothing here orders
        // their completion.
        SubscribeTask.loadSubscribe(act, user, "M", holder, null)
        SubscribeTask.loadSubscribe(act, user, "N", holder, null)
    }

    /**
     * Shows the four shelf sections; a section gets a top margin when a section above it is shown.
     */
    fun bindSectionLists(act2c: MainAct2c, view: View) {
        // Sections are bound top to bottom, and shown records whether any earlier section was
        // bound so that later ones get a top margin. AbsHorBookListCtl.bindView always returns
        // true, so shown is true after the ebook section and the magazine, newspaper and free
        // sections each get the margin.
        val ebookCtl = EbookListCtl(act2c, view)
        ebookListCtl = ebookCtl
        var shown = ebookCtl.bindView(false, false)

        val magazineCtl = MagazineListCtl(act2c, view)
        magazineListCtl = magazineCtl
        if (magazineCtl.bindView(false, shown)) {
            shown = true
        }

        val newspaperCtl = NewspaperListCtl(act2c, view)
        newspaperListCtl = newspaperCtl
        if (newspaperCtl.bindView(false, shown)) {
            shown = true
        }

        val freeCtl = FreeBookListCtl(act2c, view)
        freeBookListCtl = freeCtl
        if (freeCtl.bindView(false, shown)) {
            // The free section additionally has the shelf margins applied to its rlFree container.
            BookShelfHolder.layoutShelfMargins(act2c, view.findViewById<View>(R.id.rlFree)!!)
        }
    }

    /**
     * One horizontal shelf section. listType is 0 for ebooks, 1 for magazines, 2 for newspapers
     * and 3 for free books, and the item list is fixed when the object is built.
     */
    abstract inner class AbsHorBookListCtl: BookShelfHolder<MainAct2c> {

        val listType: Int

        val items: List<BookBase>

        /**
         * Copies the catalog list that matches listType and wraps it with
         * ShelfBookList.fromBookList; a listType outside 0 to 2 gives an empty section.
         */
        constructor(act: MainAct2c,
                    fragView: View,
                    sectionId: Int,
                    listType: Int,
                    values: FreeAndFeaturedCatalog): super(act, fragView, sectionId) {

            val bookList = ArrayList<BookInfo>()
            when(listType){

                0// Ebook
                -> bookList.addAll(values.bookList.list)

                1 // Magazine
                -> bookList.addAll(values.magazineList.list)

                2 // Newspaper
                -> bookList.addAll(values.newsList.list)
            }

            val shelfBooks = ShelfBookList.fromBookList(bookList)
            this.listType = listType
            items = shelfBooks
        }

        // Free books section.
        constructor(act: MainAct2c,
                    fragView: View,
                    freeList: FreeAndFeaturedCatalog.FreeListFactory): super(act, fragView, R.id.llFree) {
            // The free constructor always sets listType 3 and uses freeList itself, through a
            // cast, as the items, so it holds the same list object rather than a copy.
            listType = 3
            items = freeList as List<BookBase>
        }

        /**
         * Text for the secondary title next to the section title; null leaves that title out.
         */
        abstract fun getCountText(): String?

        final override fun bindView(refresh: Boolean, addTopMargin: Boolean): Boolean {
            val listType = this.listType

            // The base class is always told refresh is false, whatever value this method was
            // called with.
            super.bindView(false, addTopMargin)
            // book is the hosting activity held by BookShelfHolder and is used for resources,
            // inflating and themes.
            val act = book
            val countText = getCountText()
            val sectionView = itemView

            if (countText != null) {
                val rlTvTitleAndTvMode = sectionView.findViewById<View>(R.id.rlTvTitleAndTvMode) as RelativeLayout
                // An existing tvTitle2 is reused so rebinding only updates its text instead of
                // adding a second label.
                var tvTitle2 = rlTvTitleAndTvMode.findViewById<View>(R.id.tvTitle2) as TextView?
                if (tvTitle2 == null) {
                    tvTitle2 = TextView(act)
                    tvTitle2.id = R.id.tvTitle2

                    val textPixelSize: Int = act.getDimenPixelSize(R.dimen.H4)
                    tvTitle2.setTextSize(TypedValue.COMPLEX_UNIT_PX, textPixelSize.toFloat())

                    tvTitle2.setTextColor(ContextCompat.getColor(act, R.color.black_alpha_80))

                    val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT)

                    // -1 is the value RelativeLayout uses for true in addRule.
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1)
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, com.galmebex.tools.snslogin.R.id.tvTitle)
                    layoutParams.setMargins(act.getDimenPixelSize(R.dimen.margin_4), 0, 0, 0)

                    try {

                        // If adding the label fails, the error is logged and the text below is
                        // still set on the detached view.
                        rlTvTitleAndTvMode.addView(tvTitle2, layoutParams)
                    } catch (e: Exception) {
                        Logger.error("prvProcViewTvTitle2(): e = " + e)
                    }

                }
                tvTitle2.text = act.getStringFormatted(R.string.shelf_hor_book_list_count, countText)
            }

            val rvHorBookList = sectionView.findViewById<View>(R.id.rvHorBookList) as RecyclerView?
            if (rvHorBookList != null) {

                // getBookCount's result is used as the list height in pixels; the subclasses
                // return calcItemHeight for their cover size.
                ViewEffects(rvHorBookList).setHeight(getBookCount())

                val themedContext = act.createThemedContext(0)

                val llm = LinearLayoutManager(themedContext, LinearLayoutManager.HORIZONTAL, false)
                rvHorBookList.layoutManager = llm

                // A new adapter is made on each bind from the section's items and listType.
                val listAdpt = HorBookListAdapter(act, this, items)
                rvHorBookList.adapter = listAdpt

                // The free list (type 3) gets its own margins.
                if (listType == 3) {
                    // Free books get a 16dp-style start margin and a bottom margin taken from the
                    // free list height dimen.
                    val itemSpace = act.getDimenPixelSize(R.dimen.margin_16)
                    val itemHeightFree = act.getDimenPixelSize(R.dimen.ll_hor_book_List_height_20)

                    ViewEffects(rvHorBookList).setMargins(itemSpace, 0, 0, itemHeightFree)
                }
            }

            // rlExtra holds the "all subscriptions" row for magazines and newspapers; every other
            // section type hides it.
            val rlExtra = sectionView.findViewById<View>(R.id.rlExtra) as RelativeLayout?
            if (rlExtra == null) {
                Logger.error("PrvAbsHorBookListCtl.prvProcViewRlExtra(): rlExtra == null")
            } else {
                var magazineOrNewspaper : String? = null
                var gotoStoreStr : String? = null

                when(listType){

                    1 -> {
                        magazineOrNewspaper = act.getStringFormatted(R.string.emagazines)
                        gotoStoreStr = "M"
                    }

                    2 -> {
                        magazineOrNewspaper = act.getStringFormatted(R.string.enewspapers)
                        gotoStoreStr = "N"
                    }

                    else -> rlExtra.visibility = View.GONE
                }

                if (magazineOrNewspaper != null && gotoStoreStr != null) {
                    // The row text names the section, and the stored "M" or "N" code tells
                    // SubsInfoClickListener which subscription list to open.
                    val msg = act.getStringFormatted(R.string.all_subscription, magazineOrNewspaper)

                    val inflater = act.createLayoutInflater()
                    val rlSubsInfo = inflater.inflate(R.layout.rl_subs_info, rlExtra, false) as RelativeLayout
                    val tvSubsInfoDesc = rlSubsInfo.findViewById<View>(R.id.tvSubsInfoDesc) as TextView
                    tvSubsInfoDesc.text = msg

                    val sicl = SubsInfoClickListener(gotoStoreStr)
                    rlSubsInfo.setOnClickListener(sicl)

                    // The press effect uses an ARGB colour with alpha 0x77, so the pressed row is
                    // tinted, not covered.
                    ViewEffects.applyPressEffectColor(rlSubsInfo, 0x77DDDDDD)

                    val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT)

                    val margin = act.getDimenPixelSize(R.dimen.margin_16)
                    // The row gets margin_16 on both sides and margin_20 at the bottom.
                    layoutParams.setMargins(margin, 0, margin, act.getDimenPixelSize(R.dimen.margin_20))
                    // Any earlier subscription row is removed so rlExtra holds a single row.
                    rlExtra.removeAllViews()
                    rlExtra.addView(rlSubsInfo, layoutParams)
                    rlExtra.visibility = View.VISIBLE
                }
            }

            // When addTopMargin is false no margin call is made, so the section keeps whatever
            // margins it already has.
            if (addTopMargin) {
                ViewEffects(sectionView).setMargins(0, act.getDimenPixelSize(R.dimen.margin_10), 0, 0)
            }

            // Always true, whether or not the section has items or a list view; bindSectionLists
            // relies on this to set the top margins.
            return true
        }

        /**
         * "More" is offered only when the section has at least one item; the free section
         * overrides this to never show it.
         */
        override fun hasTvMore(): Boolean {
            return items.size > 0
        }

        /**
         * Returns the section's current adapter when it is a HorBookListAdapter; a missing list
         * view or any other adapter type gives null, and the second case is also logged.
         */
        val bookListAdapter: HorBookListAdapter?
            get() {
                val rvHorBookList = itemView.findViewById<View>(R.id.rvHorBookList) as RecyclerView?
                val adpt = rvHorBookList?.adapter
                val listAdpt = if ((rvHorBookList != null) && adpt is BookShelfHolder.BookListAdapter<*>) adpt else null
                if (listAdpt is HorBookListAdapter) {
                    return listAdpt
                } else {
                    Logger.error("getBookListAdpt(): !(adpt instanceof PrvHorBookListAdpt)")
                }
                return null
            }

        /**
         * Item height is the cover height plus margin_4, twice margin_4, the progress bar plus
         * margin_5, and the title height plus margin_5. For example, with a cover of 155, margin_4
         * of 4, margin_5 of 5, progress of 3 and title of 20 pixels: 155 + 4 + 8 + 8 + 25 = 200.
         */
        fun calcItemHeight(bookItemHeight: Int): Int {

            val margin4 = book.getDimenPixelSize(R.dimen.margin_4)
            // This doubles margin_4 rather than reading a separate margin_8 dimen.
            val margin8 = book.getDimenPixelSize(R.dimen.margin_4) * 2
            val progressHeight = book.getDimenPixelSize(R.dimen.read_progress_height) + book.getDimenPixelSize(R.dimen.margin_5)
            val bookTitleHeight = book.getDimenPixelSize(R.dimen.hor_book_list_tv_book_name_height) + book.getDimenPixelSize(R.dimen.margin_5)


            return bookItemHeight + margin4 + margin8 + progressHeight + bookTitleHeight
        }

        /**
         * Opens the sort page for this section with request code 1 and the section's sort code as
         * the "sort" extra, sliding it in from the right.
         */
        fun openSortPage(sort: String) {
            val act = book

            val intent = Intent(act, ShelfSortAct::class.java)
            intent.putExtra("sort", sort)
            act.startActivityForResult(intent, 1)
            val anim1 = com.radaee.viewlib.R.anim.translate_in_from_right_500
            val anim2 = com.radaee.viewlib.R.anim.steady
            act.overridePendingTransition(anim1, anim2)
        }
    }

    /**
     * Opens the subscription item list for magazines ("M") or newspapers ("N") from the activity's
     * stored subscriptions.
     */
    inner class SubsInfoClickListener(val mSort: String) : View.OnClickListener {

        override fun onClick(view: View) {
            val act = hostActivity as MainAct2c?
            if (act == null) {
                Logger.error("PrvOnClickListenerRlSubsInfo.onClick(): act == null")
                return
            }

            // These lists are kept on the activity by the subscription loads in bindSectionLists2;
            // until they arrive the value is null and the click only logs.
            val jsonSubs: app.book.SubscriptionList?
            when (mSort) {
                "M" -> jsonSubs = act.magazineSubs
                "N" -> jsonSubs = act.newspaperSubs
                else -> {
                    Logger.error("PrvOnClickListenerRlSubsInfo.onClick(): Unexpected mSort <$mSort>")
                    return
                }
            }

            if (jsonSubs == null) {
                Logger.error("PrvOnClickListenerRlSubsInfo.onClick(): jsonSubs == null")
                Logger.error("PrvOnClickListenerRlSubsInfo.onClick(): mSort = $mSort")
                return
            }

            val intent = Intent(act, SubsItemListAct::class.java)
            intent.putExtra("sort", mSort)
            intent.putExtra("jsonSubs", jsonSubs)
            act.startActivity(intent)
            val anim1 = com.radaee.viewlib.R.anim.translate_in_from_right_500
            val anim2 = com.radaee.viewlib.R.anim.steady
            act.overridePendingTransition(anim1, anim2)
        }
    }

    /**
     * Ebook section over shelfData.bookList, with book-sized covers and the "B" sort page.
     */
    inner class EbookListCtl(book: MainAct2c, fragView: View): AbsHorBookListCtl(book, fragView, R.id.llBook, 0, shelfData) {

        override fun getTitle(): String {
            return book.getStringFormatted(R.string.ebooks)
        }

        override fun getBookCount(): Int {
            // Height uses the 155 cover; magazines use the same height, newspapers the 174 one.
            return calcItemHeight(book.getDimenPixelSize(R.dimen.book_cover_height_155))
        }

        override fun onTvMoreClick() {
            openSortPage("B")
        }

        /**
         * The count shown is the catalog's count field, not the number of items in the section.
         */
        override fun getCountText(): String? {
            return shelfData.bookList.count.toString()
        }
    }

    inner class MagazineListCtl(book: MainAct2c, fragView: View): AbsHorBookListCtl(book, fragView, R.id.llMag, 1, shelfData){

        override fun getTitle(): String {
            return book.getStringFormatted(R.string.emagazines)
        }

        override fun getBookCount(): Int {
            return calcItemHeight(book.getDimenPixelSize(R.dimen.book_cover_height_155))
        }

        override fun onTvMoreClick() {
            openSortPage("M")
        }

        override fun getCountText(): String? {
            return shelfData.magazineList.count.toString()
        }
    }

    /**
     * Newspaper section; its taller 174 cover gives a taller list than the ebook and magazine
     * sections.
     */
    inner class NewspaperListCtl(book: MainAct2c, fragView: View): AbsHorBookListCtl(book, fragView, R.id.llNewspaper, 2, shelfData){

        override fun getTitle(): String {
            return book.getStringFormatted(R.string.enewspapers)
        }

        override fun getBookCount(): Int {
            return calcItemHeight(book.getDimenPixelSize(R.dimen.book_cover_height_174))
        }

        override fun onTvMoreClick() {
            openSortPage("N")
        }

        override fun getCountText(): String? {
            return shelfData.newsList.count.toString()
        }
    }

    /**
     * Free section built from shelfData.freeList, with a transparent background, no "more" link
     * and no count label.
     */
    inner class FreeBookListCtl(book: MainAct2c, fragView: View): AbsHorBookListCtl(book, fragView, shelfData.freeList) {
        override fun getTitle(): String {
            return book.getStringFormatted(R.string.free_book_shelf)
        }

        override fun getBackgroundRes(): Int {
            return android.R.color.transparent
        }

        override fun getBookCount(): Int {
            return  calcItemHeight(book.getDimenPixelSize(R.dimen.book_cover_height_92))
        }

        override fun hasTvMore(): Boolean {
            return false
        }

        override fun getCountText(): String? {
            return null
        }
    }

    // ---
    // ValleVexItem List
    // ---

    var valleVexItemCtl: ValleVexItemListCtl?= null

    /**
     * Reminder card controller bound to this fragment; closing a card removes it through the
     * controller stored in valleVexItemCtl.
     */
    inner class ValleVexItemListCtl(fa: MainAct2c): ValleVexItemListCtlBase(fa, this@ShelfFragment) {

        override fun onItemClose(item: RemindSubsItemList.RemindSubsItem) {

            val prvHsvValleVexItemListCtl = valleVexItemCtl
            if (prvHsvValleVexItemListCtl != null) {
                prvHsvValleVexItemListCtl.removeItem(item)
            } else {
                Logger.error("PrvHsvValleVexItemListCtl.prtOnRemoveValleVexItem(): mHsvValleVexItemListCtl == null")
            }
        }
    }

    /**
     * Catalog request callback that holds the fragment weakly; both outcomes end by dismissing the
     * loader, and each returns early once the fragment is gone.
     */
    class ShelfRefreshCallback(g :ShelfFragment) : CategoryRequest.Callback {

        val ref: FragmentRef = FragmentRef(g)

        override fun onError(status: Int, message: String) {
            val ref = ref.getRef2(false) ?: return
            val fragment = ref.fragment

            BookCoverCache.showMessage(ref.activity, fragment.view, message)
            // On error shelfData is not changed; the message is shown and the no-internet
            // container and the loader are hidden.
            fragment.hideNoInternetContainer()
            fragment.loader.dismissDialog()
        }

        override fun onLoaded(result: FreeAndFeaturedCatalog) {
            val ref = ref.getRef2(false) ?: return
            val act2c = ref.activity as MainAct2c
            val fragment2c = ref.fragment as ShelfFragment
            val app = act2c.app
            // The raw response text is cached under the per-user key that createView reads back
            // when offline.
            app.putPrefString(BookCoverCache.prefKey("apiResult2CShelfBook", app.enjoyUser.userId), result.contString)

            fragment2c.shelfData = result

            val view = fragment2c.view
            // Without a view the new data is kept in shelfData but no sections are bound.
            if(view != null){
                fragment2c.bindSectionLists(act2c, view)
                fragment2c.hideNoInternetContainer()
            }

            fragment2c.loader.dismissDialog()
        }
    }

    /**
     * Menu host for the recent-books strip, passed to each item's RecentItemClickListener; it
     * exposes the outer fragment.
     */
    inner class RecentBookMenu(book: MainAct2c, rlRoot: LinearLayout): ShelfMenuBase<MainAct2c>(book, rlRoot){
        @JvmField val fragment: ShelfFragment = this@ShelfFragment

    }

    /**
     * Stops the swipe spinner right away, since progress is shown by a toast instead, then reloads
     * with showSpinner true.
     */
    inner class OnRefreshListener: SwipeRefreshLayout.OnRefreshListener{
        override fun onRefresh() {
            val srlRefresh = swipeRefresh
            if(srlRefresh == null){
                Logger.debug("prtSrlRefreshSetRefreshing(): mSrlRefresh == null")
            }else{
                srlRefresh.isRefreshing = false
            }

            val act =  hostActivity as MainAct2c?
            if (act == null) {
                Logger.error("PrvOnRefreshListener.onRefresh(): act == null")
                return
            }

            refreshShelf(act, true)
        }
    }

    /**
     * Fills the recent-books strip from selection and optionally sets its background.
     */
    fun bindRecentBooks(act: MainAct2c, fragView: View, updateBkgrnd: Boolean) {

        // ---
        // Background
        // ---
        if (updateBkgrnd) {

            // A random cover from the in-memory drawable cache becomes the blur source; with an
            // empty cache a plain C1 colour is shown.
            val drawable = findAnyBitmapDrawable()

            if (drawable != null) {
                BlurBackgroundTask(this, drawable).execute()
            } else {
                val ivRecentBookBackground = fragView.findViewById<View>(R.id.ivRecentBookBackground) as ImageView
                // 0.24 matches the alpha of 61 that BlurBackgroundTask gives the blurred image.
                ivRecentBookBackground.alpha = 0.24f
                ivRecentBookBackground.setImageResource(R.color.C1)
            }
        }

        // ---
        // Main Content
        // ---
        val itemList = ArrayList<ShelfMenuBase.ShelfMenuHost<Any>>()
        val user = act.app.enjoyUser
        if (user.isLoggedIn) {
            // Each recent book's saved JSON is read from prefs under its own key; entries with no
            // saved value are skipped.
            for (recentBook in selection) {
                val cacheKey = (recentBook as RecentBookList.RecentBook).prefKey()
                val value = act.app.getPrefString(cacheKey, null)
                var shelfBook: ShelfBookItem? = null

                if (value != null) {
                    try {
                        val jsonObj = JSONObject(value)
                        val jsonBook = jsonObj.getJSONObject("info")

                        // The "sort" field picks the model: "B" author book, "M" magazine, "N"
                        // newspaper; an unknown sort is logged and skipped.
                        val bookType = jsonBook.getString("sort")
                        val newBook: BookInfo? = when (bookType) {
                            "B" -> AuthorBookInfo(user)
                            "M" -> MagazineInfo(user)
                            "N" -> NewsInfo(user)
                            else -> {
                                Logger.error("ShelfBook2c.fromJsonObj(): Unknown sort ($bookType)")
                                null
                            }
                        }

                        if (newBook != null) {
                            newBook.fromJson(jsonBook)
                            shelfBook = ShelfBookItem(newBook)
                        }

                    } catch (e: JSONException) {
                        // A malformed entry is logged and left out, so the other recent books
                        // still appear.
                        Logger.error("ShelfBook2c.prvFromJsonObject(): e = " + e)
                    } catch (e: AbsShelfBook.SetShelfBookException) {
                        Logger.error("ShelfBook2c.prvFromJsonObject(): e = " + e)
                    }
                }

                if (shelfBook != null) {
                    itemList.add(RecentBookItem(shelfBook))
                }

            }
        }

        // ---
        val umrBook = fragView.findViewById<View>(R.id.tvRecentBookStatement)
        // The "no recent books" statement shows only when nothing could be loaded; the !! throws
        // if the layout lacks it.
        if (itemList.size > 0) {
            umrBook!!.visibility = View.GONE
        } else {
            umrBook!!.visibility = View.VISIBLE
        }

        // ---

        val rlRecentBook = fragView.findViewById<View>(R.id.llRecentBook) as LinearLayout
        val recentBookMenu = RecentBookMenu(act, rlRecentBook)

        if (itemList.size != 0) {

            rlRecentBook.visibility = View.VISIBLE
            val llBookList = rlRecentBook.findViewById<View>(R.id.llBookList) as LinearLayout

            llBookList.removeAllViews()
            val inflater = act.createLayoutInflater()

            val margin = act.getDimenPixelSize(R.dimen.margin_10)
            // Margins: item 0 gets none; items 1 to 3 that are not last get a left margin; the
            // last item, or item 4, gets left and right. With three items: 0 none, 1 left, 2 left
            // and right. With seven items, 1 to 3 get left and 4 gets both, then the loop stops.
            for (i in itemList.indices) {
                val recentBookItem = itemList[i]
                val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

                if (i == 0) {
                    layoutParams.setMargins(0, 0, 0, 0)
                } else if (i < 4 && i != itemList.size - 1) {
                    layoutParams.setMargins(margin, 0, 0, 0)
                } else {
                    layoutParams.setMargins(margin, 0, margin, 0)
                }

                val recentBook = recentBookItem.getBookDetail()

                val rlRecentBookItem = inflater.inflate(R.layout.v3_rl_recent_book, llBookList, false) as RelativeLayout
                val tvBookName = rlRecentBookItem.findViewById<View>(R.id.tvBookName) as TextView
                tvBookName.text = recentBook.title
                val tvAuth = rlRecentBookItem.findViewById<View>(R.id.tvAuth) as TextView
                tvAuth.text = recentBook.auth

                // Reading progress is loaded for the item's progress detail and shown both as a
                // percent label and on a 0 to 100 progress bar.
                val progressItem = ReaderPaths.loadReadProgress(act, recentBookItem.getProgressDetail(act))

                val tvReadProgress = rlRecentBookItem.findViewById<View>(R.id.tvReadProgress) as TextView
                tvReadProgress.text = progressItem.percent.toString() + "%"

                val pvReadProgress = rlRecentBookItem.findViewById<View>(R.id.pvReadProgress) as ProgressView
                pvReadProgress.setMax(100)
                pvReadProgress.setProgress(progressItem.percent)

                val ivBookCover = rlRecentBookItem.findViewById<View>(R.id.ivBookCover) as ImageView
                ivBookCover.scaleType = ImageView.ScaleType.FIT_XY

                // The cover is fetched asynchronously into the image view from the book's path.
                BookCoverDownloadTask(act, ivBookCover, 0).executeOn(null, recentBook.path)

                val ricl = RecentItemClickListener(recentBookMenu, recentBookItem)
                ivBookCover.setOnClickListener(ricl)
                val touchListener = TouchAlphaListener()
                ivBookCover.setOnTouchListener(touchListener)

                // ---
                val ivMedia = rlRecentBookItem.findViewById<View>(R.id.ivMedia)
                if (ivMedia != null) {
                    ivMedia.visibility = if (recentBook.isExtraMedia) View.VISIBLE else View.GONE
                } else {
                    val msg = RecentBookMenu::class.java.simpleName + ".procView(): ivMedia == null"
                    Logger.error(msg)
                }

                llBookList.addView(rlRecentBookItem, layoutParams)
                // Stops after the item at index 4 has been added, so the strip shows at most five
                // books.
                if (i >= 4) {
                    break
                }
            }
        } else {
            rlRecentBook.visibility = View.GONE
        }
    }

    /**
     * Picks a cached cover at random for the blur background and returns null on an empty cache or
     * any error.
     */
    private fun findAnyBitmapDrawable(): BitmapDrawable? {

        try {

            val snapshot = BitmapDrawableCache.getMemoryCache().snapshot()
            val keys = ArrayList(snapshot.keys)

            if (keys.size == 0) return null
            // Equal to nextInt(keys.size), an index from 0 to size minus 1; with three keys it is
            // 0, 1 or 2.
            val i = Random().nextInt(keys.size - 1 - 0 + 1) + 0

            val key = keys[i]
            var bitmapDrawable = BitmapDrawableCache.getMemoryCache().get(key) as BitmapDrawable?
            if (bitmapDrawable != null) {
                return bitmapDrawable
            }

            // If the random entry was evicted after the snapshot was taken, every snapshot key is
            // tried in turn and the first one still cached is returned.
            for (key2 in snapshot.keys) {

                bitmapDrawable = BitmapDrawableCache.getMemoryCache().get(key2) as BitmapDrawable?
                if (bitmapDrawable != null) {
                    return bitmapDrawable
                }
            }

        } catch (e: Exception) {

            Logger.error("getAnyBitmapDrawableFromNet(): e = " + e)
        }

        return null

    }

    /**
     * Adapts a ShelfBookItem to the shelf menu: the book detail comes from getBook and the
     * progress detail from readableBook; the context argument is not used for the result.
     */
    class RecentBookItem(val shelfBook: ShelfBookItem): ShelfMenuBase.ShelfMenuHost<Any> {
        override fun getProgressDetail(context1Data: Any): BookDetail? {
            val act = context1Data as MainAct2c
            return shelfBook.readableBook
        }

        override fun getBookDetail(): BookDetail {
            return shelfBook.getBook()
        }

    }

    /**
     * Weak reference to the fragment and its activity, so pending callbacks do not keep a
     * destroyed screen alive.
     */
    class FragmentRef(g: ShelfFragment): WeakFragmentRef<MainAct2c, ShelfFragment>(g)
    /**
     * Handles the device selection result for the account it was given; success goes on to the
     * catalog request.
     */
    class SyncCallback(g :ShelfFragment, val account: AccountInfo): DeviceRegisterBaseTask.ResponseCallback{

        val ref: FragmentRef = FragmentRef(g)

        /**
         * The catalog is loaded for the account captured at construction, not re-read from the
         * app.
         */
        override fun onXmlParsed(l: XmlBaseApiModel) {

            val ref = ref.getRef2(false) ?: return
            val act = ref.activity as MainAct2c
            val fg = ref.fragment as ShelfFragment

            val c1rc = ShelfRefreshCallback(fg)
            CategoryRequest.load(act, account, c1rc)
        }

        /**
         * A device error dismisses the loader and offers the unregistered dialog with the error
         * code.
         */
        override fun onError(errorCode: Int, errorMsg: String) {
            val ref = ref.getRef2(false) ?: return
            val fg = ref.fragment as ShelfFragment
            fg.loader.dismissDialog()
            showUnregDialog(ref.activity as MainAct2c, errorCode)
        }

        override fun onResponseFailed(result: ApiResponse) {

            val errMsg = result.message
            // Code -3, logged as a socket timeout, still loads the catalog as if the device check
            // had passed.
            if (result.code == -3) {
                Logger.debug("onHttpError(): result.getStatus() == AsyncHttpResult.STATUS_SOCKET_TIMEOUT")
                Logger.debug("onHttpError(): result.getErrMsg() = $errMsg")
                val ref = ref.getRef2(false) ?: return
                val act = ref.activity as MainAct2c
                val fg = ref.fragment as ShelfFragment
                val c1rc = ShelfRefreshCallback(fg)
                CategoryRequest.load(act, account, c1rc)
            } else {
                Logger.error("onHttpError(): result.getStatus() = " + result.code)
                Logger.error("onHttpError(): result.getErrMsg() = $errMsg")
                // Every other failure is passed to onError with code -1, which leads to the
                // unregistered dialog.
                onError(-1, result.messageOrNull())
            }
        }
    }

    /**
     * Slot list for a section's adapter: each book becomes a type 0 slot, and type 1 marks the
     * single "go to store" slot.
     */
    class BookListData(originList: List<BookBase>, listType: Int) : BookShelfHolder.BookItemList() {

        /**
         * Builds the slots of a horizontal book list.
         *
         * @param originList        The book list reference.
         * @param listType          The book list type; an empty ebook, magazine or newspaper list
         *                          gets a single "go to store" slot.
         */
        init {
            // Only an empty ebook, magazine or newspaper list gets the store slot; an empty free
            // list has no slots.
            if (listType == 0 || listType == 1 || listType == 2) {
                if (originList.size == 0) {
                    val holder = SlotBinding(1, null)
                    this.add(holder)
                }
            }

            for (data in originList) {
                val holder = SlotBinding(0, data)
                this.add(holder)
            }
        }

        companion object {

            /**
             * The UID.
             */
            private const val serialVersionUID = -780979596752918806L
        }
    }

    /**
     * Adapter for one horizontal section; the section's listType decides click handling, padding,
     * placeholder sizes and which rows are shown.
     */
    inner class HorBookListAdapter(act: MainAct2c, val section: AbsHorBookListCtl, origData: List<BookBase>):
        BookShelfHolder.BookListAdapter<MainAct2c>(act, BookListData(origData, section.listType)) {

        /**
         * For types 0 to 2, a shelf item with no readableBook needs the network and is opened,
         * while a readable one shows the book menu. Free items open the book detail page titled
         * with the section's title. Other item kinds are ignored.
         */
        override fun onItemClick(view: View, item: BookBase) {
            val section = section
            val act = controller
            if(section.listType != 3){
                // ShelfBook item
                if(item is ShelfBookItem){
                    if(item.readableBook == null){
                        if(!Logger.isNetworkAvailable(act)){
                            BookCoverCache.showMessage(act, this@ShelfFragment.view, R.string.internet_connection)
                            return
                        }
                        (act as MainAct2c).openBook(item, view)
                    }else{

                        (act as MainAct2c).showBookMenu(item)
                    }
                }
            }else{
                // Free book item
                if(item is FreeAndFeaturedCatalog.FreeBookInfo){
                    val bookRef = BookDtlActivity.BookRef()
                    bookRef.title = section.getTitle()
                    BookDtlAct2c.launch(act, bookRef, item.sort, item.pid, false)
                }
            }
        }

        /**
         * Long click shows the activity menu only for shelf items outside the free section; it
         * returns true even when no menu exists, so the click is consumed.
         */
        override fun onItemLongClick(view: View, item: BookBase): Boolean {

            val act = hostActivity as MainAct2c?

            if (act != null && section.listType != 3 && item is ShelfBookItem) {
                if (act.menu != null) {
                    val menuHost = DownloadProgressListener(act, view)
                    act.menu.show(item, view, null, menuHost)
                }
                return true
            }

            return false
        }

        /**
         * Free items get margin_8 padding on both sides, and the last one triples its right
         * padding. With 8 pixels, the last item has 8 left and 24 right.
         */
        override fun applyItemPadding(view: View, position: Int) {
            if (section.listType != 3) {
                super.applyItemPadding(view, position)
            } else {
                val paddingBetweenFreeItems = (controller as MainAct2c).getDimenPixelSize(R.dimen.margin_8)
                if (position == 0) {
                    view.setPadding(paddingBetweenFreeItems, 0, paddingBetweenFreeItems, 0)
                } else if (position == this.itemCount - 1) {
                    view.setPadding(paddingBetweenFreeItems, 0, paddingBetweenFreeItems * 3, 0)
                } else {
                    view.setPadding(paddingBetweenFreeItems, 0, paddingBetweenFreeItems, 0)
                }
            }
        }

        /**
         * The view type is the slot type, 0 for a book and 1 for the store slot, as set by
         * BookListData.
         */
        override fun getItemViewType(position: Int): Int {
            return (books[position] as SlotBinding).type
        }

        override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
            val ivolder = holder as ItemViewHolder
            val slotType = getItemViewType(position)
            val act = controller
            val section = section

            when(slotType){
                // Store slot: sized like a cover of the section's type, shown with a
                // section-specific image and opening the store section on click.
                1 ->{

                    val p = ivolder.itemView
                    val itemWidth: Int
                    val itemHeight: Int

                    val tvGotoStore = p.findViewById<View>(R.id.tvGotoStore) as TextView

                    val ivGotoStore = p.findViewById<View>(R.id.ivGotoStore) as ImageView

                    val mStoreSection : String
                    // A list type outside 0 to 2 has no store slot and returns without binding.
                    when(section.listType){

                        0
                        -> {
                            itemWidth = (act as MainAct2c).getDimenPixelSize(R.dimen.book_cover_width_110)
                            itemHeight = act.getDimenPixelSize(R.dimen.book_cover_height_155)

                            tvGotoStore.visibility = View.GONE
                            ivGotoStore.setImageResource(2131165504)

                            mStoreSection = "B"
                        }

                        1
                        -> {

                            act as MainAct2c
                            itemWidth = act.getDimenPixelSize(R.dimen.book_cover_width_110)
                            itemHeight = act.getDimenPixelSize(R.dimen.book_cover_height_155)

                            tvGotoStore.visibility = View.GONE
                            ivGotoStore.setImageResource(2131165505)
                            mStoreSection = "M"
                        }

                        2
                        -> {

                            act as MainAct2c
                            itemWidth = act.getDimenPixelSize(R.dimen.book_cover_width_110)
                            itemHeight = act.getDimenPixelSize(R.dimen.book_cover_height_174)

                            tvGotoStore.visibility = View.GONE
                            ivGotoStore.setImageResource(2131165506)
                            mStoreSection = "N"
                        }

                        else -> return
                    }

                    val rlGotoStore = p.findViewById<View>(R.id.rlGotoStore)

                    ViewEffects.setViewSize(rlGotoStore, itemWidth, itemHeight)

                    ViewEffects.applyPressEffectColor(rlGotoStore!!, App2.PRESS_COLOR)

                    // The click listener gets the section code "B", "M" or "N" chosen above.
                    val ocl = CategoryClickListener(this, mStoreSection)
                    rlGotoStore.setOnClickListener(ocl)

                    applyItemPadding(p, position)
                }

                // Book slot: a null binding is logged and leaves the recycled view unchanged.
                0 ->{

                    val p = ivolder.itemView
                    val bookCover : BookBase? = (books[position] as SlotBinding).binding
                    if(bookCover == null){
                        Logger.error("prtOnBindViewHolderBook(): baseBook == null (position = $position)")
                    }else{

                        val ivBookCover = p.findViewById<View>(R.id.ivBookCover) as ImageView

                        // The placeholder matches the section's cover size: 110x174 for
                        // newspapers, 66x92 for free books and 110x155 otherwise.
                        when(section.listType){

                            2 ->{
                                BookUtil.setPlaceholderCover(ivBookCover,
                                        R.dimen.book_cover_width_110,
                                        R.dimen.book_cover_height_174)
                            }

                            3 ->{
                                BookUtil.setPlaceholderCover(ivBookCover,
                                        R.dimen.book_cover_width_66,
                                        R.dimen.book_cover_height_92)
                            }

                            else ->{
                                BookUtil.setPlaceholderCover(ivBookCover,
                                        R.dimen.book_cover_width_110,
                                        R.dimen.book_cover_height_155)
                            }
                        }

                        ivBookCover.scaleType = ImageView.ScaleType.FIT_XY

                        act as MainAct2c
                        // The real cover is downloaded asynchronously and replaces the
                        // placeholder.
                        BookCoverDownloadTask(controller, ivBookCover, 0).executeOn(null, bookCover.path)

                        val listType = section.listType
                        val coverWidth: Int
                        // The title and progress bar widths follow the cover width: 66 for free
                        // books and 110 for the others.
                        coverWidth = if(listType != 3){
                            act.getDimenPixelSize(R.dimen.book_cover_width_110)
                        }else{
                            act.getDimenPixelSize(R.dimen.book_cover_width_66)
                        }

                        ViewEffects(p.findViewById(R.id.tvBookName)).setWidth(coverWidth)
                        ViewEffects(p.findViewById(R.id.pvReadProgress)).setWidth(coverWidth)

                        ColorFilterEffect.apply(ivBookCover, App2.PRESS_COLOR)
                        val ocl = ItemClickListener(this, p, bookCover)
                        ivBookCover.setOnClickListener(ocl)
                        ivBookCover.setOnLongClickListener(ItemLongClickListener(this, p, bookCover))

                        // The media icon is hidden for free books and for non-shelf items; for
                        // shelf items it shows only when the book has extra media.
                        val ivMedia = p.findViewById<View>(R.id.ivMedia) as ImageView?
                        if (ivMedia == null) {
                            Logger.error("prvOnBindViewHolderBookIvMedia(): ivMedia == null")
                        } else if (listType == 3) {
                            ivMedia.visibility = View.GONE
                        } else {
                            val visibility: Int
                            if (bookCover is ShelfBookItem) {
                                val sb = bookCover
                                visibility = if (sb.getBook().isExtraMedia) View.VISIBLE else View.GONE
                            } else {
                                Logger.warn("PrvHorBookListAdpt.prvOnBindViewHolderBookRlDownload(): !(baseBook instanceof ShelfBook2c)")
                                Logger.warn("PrvHorBookListAdpt.prvOnBindViewHolderBookRlDownload(): baseBook = $bookCover")
                                Logger.warn("PrvHorBookListAdpt.prvOnBindViewHolderBookRlDownload(): baseBook.getClass().getName() = " + bookCover::class.java.name)
                                visibility = View.GONE
                            }
                            ivMedia.visibility = visibility
                        }

                        ////
                        if (listType == 3) {
                            val rlDownload = p.findViewById<View>(R.id.rlDownload)
                            if (rlDownload != null) {
                                rlDownload.visibility = View.GONE
                            } else {
                                Logger.error("prvOnBindViewHolderBookRlDownload(): rlDownload != null")
                            }
                        } else {
                            if (bookCover is ShelfBookItem) {
                                val menuHost = DownloadProgressListener(act, p)
                                ShelfBookViews.bindDownloadRow(p, bookCover, menuHost, false)
                            } else {
                                Logger.warn("PrvHorBookListAdpt.prvOnBindViewHolderBookRlDownload(): !(baseBook instanceof ShelfBook2c)")
                                Logger.warn("PrvHorBookListAdpt.prvOnBindViewHolderBookRlDownload(): baseBook = $bookCover")
                                Logger.warn("PrvHorBookListAdpt.prvOnBindViewHolderBookRlDownload(): baseBook.getClass().getName() = " + bookCover::class.java.name)
                            }
                        }

                        ////
                        val tvExpiration = p.findViewById<View>(R.id.tvExpiration)
                        tvExpiration!!.visibility = View.GONE

                        // Free items hide the reading progress bar; shelf items get it bound from
                        // their book.
                        if (listType == 3) {
                            val pvReadProgress = p.findViewById<View>(R.id.pvReadProgress)
                            pvReadProgress!!.visibility = View.GONE
                        } else {
                            if (bookCover is ShelfBookItem) {
                                ShelfBookViews.bindProgress(act, p, bookCover)
                            }
                        }

                        ////
                        val tvBookName = p.findViewById<View>(R.id.tvBookName) as TextView
                        // This sets the title width to 110 for every type, replacing the 66 set
                        // above for free items.
                        ViewEffects(tvBookName).setWidth(act.getDimenPixelSize(R.dimen.book_cover_width_110))
                        tvBookName.text = bookCover.title2
                        tvBookName.visibility = View.VISIBLE

                        val vPaddingBottom = p.findViewById<View>(R.id.vPaddingBottom)
                        vPaddingBottom!!.visibility = View.GONE

                        applyItemPadding(p, position)
                    }
                }
            }
        }

        /**
         * Non-zero view types inflate the store layout; type 0 wraps the cover layout in a new
         * RelativeLayout whose inner view gets the llShelfListItemCover id.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

            val act = controller
            val retholder: ItemViewHolder

            if (viewType != 0) {
                val inflater = (act as MainAct2c).createLayoutInflater()
                retholder = ItemViewHolder(inflater.inflate(R.layout.rl_shelf_hor_book_list_item_goto_store, parent, false))
            } else {
                val llShelfListItemContainer = RelativeLayout(parent.context)
                val llShelfListItemCover:LinearLayout
                        = (act as MainAct2c).createLayoutInflater().inflate(R.layout.v3_shelf_list_item_book_cover, parent, false)
                            as LinearLayout
                llShelfListItemCover.id = R.id.llShelfListItemCover
                val paramsLlShelfListItemCover = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT)
                llShelfListItemContainer.addView(llShelfListItemCover, paramsLlShelfListItemCover)
                retholder = ItemViewHolder(llShelfListItemContainer)
            }
            return retholder
        }
    }

    companion object {

        val TAG = App2.TAG

        /**
         * Tells the user the device is no longer registered. Confirming logs out completely: user
         * state, the social login, the stored "2C" user key and the session, then resets views,
         * clears the shelf lists and refreshes.
         */
        fun showUnregDialog(act: MainAct2c, status: Int) {

            val title = act.getStringFormatted(R.string.alredy_unreg)
            val message = act.getStringFormatted(R.string.login_again_reg) + "(" + status.toString() + ")"
            BookUtil.showInputDialog(act, title, message, null, null, object : BookUtil.NoOpInputCallback() {
                override fun onConfirm(value: String?) {
                    act.setUserState(false, null, null)

                    val app = act.app
                    PublicVariable.facebook_logout()
                    app.remove(App2.userKey("2C"))
                    app.clearSession()

                    act.resetViews()
                    act.app.getShelfManager().clearInfoLists()
                    act.refresh(false, null, null)
                }
            })
        }
    }
}
