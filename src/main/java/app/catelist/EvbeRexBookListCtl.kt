/*
 * Drives category book lists for the EvbeRex store screen. refresh starts a new category request
 * built from the selected tag and sort type, and loadMore repeats the parameters of the last
 * applied result. ResultCallback applies each result to the list controller. Every request stamps
 * a fresh id into dynaReqCtl.position and carries it in its callback, so only the newest request's
 * result is used. A result may also rebuild the featured-titles row, and refresh results report a
 * category screen event through reportSortEvent.
 */
package app.catelist

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c
import com.galmebex.dp.books.android.store.evberex.EvbeRexAct2c
import com.galmebex.readlib.v3.view.TagList
import app.util3.Logger
import analytics.AnalyticsEvent
import analytics.AnalyticsPage
import analytics.Tracker2
import app.book.ui.BookCoverCache
import app.book.ui.BookListAdapter
import view.effects.ViewEffects
import app.model2.BookBase
import app.ui.AnalyticsActivity
import app.lib.LibraryInfo
import app.book.detail.BookDtlActivity
import app.category.BookCateJson
import common.UrlBuilder
import app.store.StoreSortMapper
import app.request.CateRequest
import app.model4.IntPair
import app.evberex.EvbeRexListCtl
import app.catalog.json.BookDataModels
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class EvbeRexBookListCtl : EvbeRexListCtl<EvbeRexAct2c, LibraryInfo> {

    @JvmField
    var sortType: Int = 0

    // request parameters of the last result, reused when loading more
    var pendingPara: IntPair? = null

    /**
     * The two constructors differ only in the category info type handed to the base class; both
     * keep sortType, which refresh maps to a sort id.
     */
    constructor(
        act2c: EvbeRexAct2c, libInfo: LibraryInfo?, cateInfo: BookCateJson.BookCateInfo, sortType: Int
    ) : super(act2c, libInfo, cateInfo) {
        this.sortType = sortType
    }

    constructor(
        act2c: EvbeRexAct2c, libInfo: LibraryInfo?, cateInfo: BookCateJson.MagCateInfo, sortType: Int
    ) : super(act2c, libInfo, cateInfo) {
        this.sortType = sortType
    }

    public final override fun refresh() {
        // Only layout kinds 4 and 5 load through this path, and only once a tag is selected;
        // otherwise refresh returns without sending a request.
        if (layoutKind == 4 || layoutKind == 5) {
            val sub2 = tagList?.selected
            if (sub2 != null) {
                // Maps sortType to the request's sort id: 1 gives 3, 2 gives 2, and any other
                // value, including the default 0, gives 1.
                val sortId = when (sortType) {
                    1 -> { 3 }
                    2 -> { 2 }
                    else -> { 1 }
                }
                // A tag of kind 1 requests the category's own sortId instead of the tag's value;
                // with sortType 2 the pair is then (sortId, 2).
                val para = if (sub2.kind == 1) {
                    IntPair(this.sortId, sortId)
                } else {
                    IntPair(sub2.value, sortId)
                }
                val rvBookListCtl = bookListCtl
                if (rvBookListCtl == null || rvBookListCtl.dynaReqCtl == null) {
                    Logger.error("prvHttpPostGet2cBookCateData(): mRvBookListCtl == null || mRvBookListCtl.getDynaReqCtl() == null")
                    return
                }
                // Each fetch first stamps a fresh id. If refresh stamps 7 and a later loadMore
                // stamps 9, the callback holding 7 finds 9 on arrival and its result is dropped.
                val reqId = View.generateViewId()
                rvBookListCtl.dynaReqCtl!!.position = reqId
                val useItsContent = true
                CateRequest.fetch(host, para, ResultCallback(this, reqId, useItsContent))
            }
        }
    }

    public final override fun loadMore() {
        val rvBookListCtl = bookListCtl
        val post2c = pendingPara
        // pendingPara is filled by onResult, so until a result has been applied loadMore returns
        // without a request.
        if (post2c == null || rvBookListCtl == null) {
            return
        }
        val dynaReqCtl = rvBookListCtl.dynaReqCtl
        if (dynaReqCtl == null) {
            Logger.error("prtOnMore(): mGet2cBookCateDataPara == null || mRvBookListCtl == null")
            return
        }
        val reqId = View.generateViewId()
        dynaReqCtl.position = reqId
        val isRefresh = false
        CateRequest.fetch(host, post2c, ResultCallback(this, reqId, isRefresh))
    }

    /**
     * Receives one CateRequest outcome. requestToken is the id stamped at dispatch, and
     * isFirstPage is true for refresh and false for loadMore. The controller is held weakly, so a
     * callback that arrives after the controller is collected does nothing.
     */
    class ResultCallback(
        ctl: EvbeRexBookListCtl, val requestToken: Int, val isFirstPage: Boolean
    ) : CateRequest.Callback {
        val ownerRef: WeakReference<EvbeRexBookListCtl> = WeakReference(ctl)

        init {
            // Each request re-enables dynaReqCtl as its callback is constructed.
            ctl.bookListCtl?.dynaReqCtl?.enabled = true
        }

        /**
         * The error code is ignored; the message is shown over the rlMain layout.
         */
        override fun showError(code: Int, message: String) {
            val ctl = ownerRef.get() ?: return
            val act2c = ctl.host
            BookCoverCache.showMessage(act2c, act2c.findViewById<RelativeLayout>(R.id.rlMain), message)
        }

        override fun onResult(data: BookDataModels, append: Boolean, para: IntPair) {
            val ctl = ownerRef.get() ?: return
            val bookListCtl = ctl.bookListCtl ?: return
            val dynaReqCtl = bookListCtl.dynaReqCtl ?: return
            // ignore results of requests that have been superseded
            if (requestToken == dynaReqCtl.position) {
                // The para reported with this result is what the next loadMore will send.
                ctl.pendingPara = para
                bookListCtl.updateBooks(data.infoList, append)
                // An empty featured list leaves the top row as it was, including its visibility.
                data.featuredTitles.let { topBooks ->
                    if (topBooks.size != 0) {
                        val act2c = ctl.host
                        val rlTopBookLst = act2c.findViewById<View>(R.id.rlTopBookLst)!!
                        rlTopBookLst.visibility = View.VISIBLE
                        val tvTopBookLst = rlTopBookLst.findViewById<TextView>(R.id.tvTopBookLst)!!
                        tvTopBookLst.setText(act2c.getStringFormatted(R.string.featured_titles))
                        val rvTopBookLst = rlTopBookLst.findViewById<RecyclerView>(R.id.rvTopBookLst)!!
                        (rvTopBookLst.adapter as? EvbeRexBookListCtl.TopBookListAdapter)?.executor?.shutdown()
                        rvTopBookLst.adapter = ctl.TopBookListAdapter(act2c, topBooks)
                        rvTopBookLst.layoutManager = LinearLayoutManager(act2c.createThemedContext(0), RecyclerView.HORIZONTAL, false)
                    }
                }
                // Only refresh results report the category event, using the tag selected when the
                // result arrives.
                if (isFirstPage) {
                    ctl.tagList?.selected?.let(ctl::reportSortEvent)
                }
            } else {
                Logger.error("PrvAsyncHttpPostGet2cBookCateDataCaller.onResult(): mRequestToken != ctl.getDynaReqCtl().getRequestToken()")
                Logger.error("PrvAsyncHttpPostGet2cBookCateDataCaller.onResult(): mRequestToken = $requestToken")
                Logger.error("PrvAsyncHttpPostGet2cBookCateDataCaller.onResult(): ctl.getDynaReqCtl().getRequestToken() = " + dynaReqCtl.position)
            }
        }
    }

    /**
     * Builds the category screen event from the controller's sortId and sortName and the tag's
     * value and label, then logs it through the host activity.
     */
    fun reportSortEvent(tag: TagList.Tag) {
        val eventName: String
        // this value stands for the whole category without a sub-category
        val normalSort = (tag.value == -2147483647)

        val cateId = sortId.toString()
        val cateName = sortName
        val subCateId = tag.value.toString()
        val subCateName = tag.label

        // The whole-category template stops at the category; otherwise the sub-category label also
        // fills its own placeholder. sortName serves as the category name in both.
        if (normalSort) {
            val template = Tracker2.formatScreenName("書店/[sortName]/類別/[cateName]", displayMode)
            eventName = template.replace(Tracker2.cateNamePlaceholder, cateName)
        } else {
            val template = Tracker2.formatScreenName("書店/[sortName]/類別/[cateName]/[subCateName]", displayMode)
            eventName = template.replace(Tracker2.cateNamePlaceholder, cateName)
                .replace(Tracker2.subCateNamePlaceholder, subCateName)
        }
        // The sub-category page info repeats the same "value,label" string, such as "12,Novels",
        // in both of its last two slots.
        val pageInfo = if (normalSort) {
            AnalyticsPage(StoreSortMapper.getC1StoreSort2(displayMode), "$cateId,$cateName")
        } else {
            val subCateTemp = "$subCateId,$subCateName"
            AnalyticsPage(StoreSortMapper.getC1StoreSort2(displayMode), "$cateId,$cateName", subCateTemp, subCateTemp)
        }
        val version = Tracker2.getInstance().screenName
        val event = AnalyticsEvent(eventName, "cate_event", version, "SampleShop_channel_Android", pageInfo, "2C")
        val act2c = host
        AnalyticsActivity.setDefaultParameters(act2c.analytics, act2c.app, event)
        act2c.logScreen(event)
    }

    /**
     * Adapter for the featured-titles row; as an inner class it reads displayMode, sortName and
     * listData from its controller.
     */
    inner class TopBookListAdapter(
        view: AnalyticsActivity<*, *>, items: BookDataModels.FeaturedTitleFactory
    ) : BookListAdapter<AnalyticsActivity<*, *>>(view, items, 0, true) {
        /**
         * Each adapter owns one single-thread pool, returned by getExecutor and shut down by
         * onResult when the adapter is replaced.
         */
        @JvmField
        val executor: ExecutorService = Executors.newFixedThreadPool(1)

        override fun getExecutor(): ExecutorService? = executor

        override fun onBookClick(data: BookBase) {
            // Clicks on books that are not downloaded are ignored; downloaded ones are tracked,
            // then open the book detail titled with the featured-titles string.
            if (data.isDownloaded) {
                val ctl = this@EvbeRexBookListCtl
                trackFeaturedTitles(data)
                val info = BookDtlActivity.BookRef()
                info.title = presenter.getStringFormatted(R.string.featured_titles)
                BookDtlAct2c.launch(presenter, info, ctl.displayMode, data.pid, false)
            }
        }

        private fun trackFeaturedTitles(data: BookBase) {
            val ctl = this@EvbeRexBookListCtl
            val libraryInfo = ctl.listData
            val sort = ctl.displayMode
            if (libraryInfo == null) return
            // After UrlBuilder.formatPath handles the path with the display mode, its [cateName]
            // is replaced with sortName.
            presenter.logCollectionView(
                UrlBuilder.formatPath("/書店/[sortName]/[cateName] - 編輯精選", sort)
                    .replace("[cateName]", ctl.sortName),
                UrlBuilder.buildUrl(ctl.listData, sort, data.title2)
            )
        }
    }
}
