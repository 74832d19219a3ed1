/*
 * Shows a one-column list of subscription items for one media sort, filtered by how many issues
 * remain. onCreate reads the sort name and subscription list from the intent and restores page
 * parameters and filter type from retained data when present. It then builds SubsItemAdapter from
 * composeFilteredData2. A RESULT_OK result for REQUEST_FILTER that carries a SubsFilterData
 * rebuilds the list if the filter type changed, and it refreshes the filter icon. onDestroy stores
 * the page parameters and filter for the next instance. onFirstResume logs a screen event only
 * when nothing was retained.
 */
package com.galmebex.dp.books.android.shelf

import analytics.AnalyticsEvent
import analytics.AnalyticsPage
import analytics.Tracker2
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.book.SubscriptionList
import app.book.SubscriptionList.SubscriptionItem
import app.book.SubscriptionList.SubscriptionItemList
import app.book.ui.BookUtil
import app.booklist.BookListController
import app.booklist.BookListController.BookItem
import appbase.App2
import app.shelf2.SubsClickListener
import presenter.BaseActPresenter
import app.store.StoreSortMapper
import app.ui.AnalyticsActivity
import com.galmebex.dp.books.android.R
import com.galmebex.dp.books.android.app.App
import com.galmebex.dp.books.android.filter.SubsItemListFilterAct
import com.galmebex.dp.books.android.filter.SubsItemListFilterAct.SubsFilterData
import app.text.TextBuilder
import ui.focus.ActionClickListener
import app.util3.Logger
import view.effects.ColorFilterEffect
import view.effects.ViewEffects
import java.util.concurrent.Executor

class SubsItemListAct : AnalyticsActivity<App, SubsItemListAct.InstanceState>() {

    var sortName: String? = null

    var jsonSubs: SubscriptionList? = null

    var adapter: SubsItemAdapter? = null

    /**
     * The retained InstanceState saved in onDestroy holds this same object. A restored instance
     * copies only filterType into its own new object.
     */
    val filter: SubsItemListFilterAct.SubsFilterData = SubsFilterData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_subs_item_list)

        run {
            val intent: Intent = intent
            sortName = intent.getStringExtra("sort")
            jsonSubs = intent.getSerializableExtra("jsonSubs") as SubscriptionList?
        }

        // Retained data replaces the fresh Tracker2 parameters and the default filter type 0. It
        // has to be applied before the icon and adapter below read filter.filterType.
        val ret = retainedData
        if (ret == null) {
            pageParams = Tracker2.getInstance()
        } else {
            this.pageParams = ret.pageParams
            val sourceFilter = ret.filter
            if (sourceFilter != null) {
                this.filter.filterType = sourceFilter.filterType
            }
        }

        setupBackButton()

        // Without a sort extra, the title keeps the text from the layout.
        sortName?.let { sortTag ->
            val sortNameStr = BookUtil.getMediaTypeName(createThemedContext(0), sortTag)
            findViewById<TextView>(R.id.tvActTitle)!!.text = getStringFormatted(R.string.remain_issues_all, sortNameStr)
        }

        run {
            val iv = findViewById<ImageView>(R.id.ivFilter)!!

            // Type 0 shows every item, so it gets the off icon. Any other type marks a narrowed
            // list.
            if (filter.filterType != 0) {
                iv.setImageResource(R.drawable.baseline_filter_on_24)
            } else {
                iv.setImageResource(R.drawable.baseline_filter_off_24)
            }

            iv.setOnClickListener(ActionClickListener(this, 4))
            ColorFilterEffect.apply(iv, App2.PRESS_COLOR)
        }

        run {

            val rv = findViewById<RecyclerView>(R.id.rvSubsItemList)!!
            val filteredJsonSubs = composeFilteredData2(filter.filterType)
            adapter = SubsItemAdapter(filteredJsonSubs, rv, sortName)
        }
    }

    /**
     * Builds a new list on every call. Null items are dropped, and with no subscription list the
     * result is empty. Example: remaining counts 0, 3 and 7 give [0] for type 1, [3, 7] for type 2
     * and all three for type 0.
     */
    fun composeFilteredData2(filterType:Int): SubscriptionItemList {
        val jsonSubs2 = jsonSubs
        val filteredItemList = SubscriptionItemList()
        if (jsonSubs2 != null) {
            for(item:SubscriptionItem in jsonSubs2.items.filterNotNull()) {
                if(!prvPassFilter(item, filterType)) {
                    continue
                }
                filteredItemList.add(item)
            }
        } else {
            Logger.error("prvComposeFilteredSubsItemList(): jsonSubs2 == null")
        }
        return filteredItemList
    }

    // 0: all items, 1: items with no remaining issues, 2: items with remaining issues
    private fun prvPassFilter(item: SubscriptionItem, filterType:Int): Boolean {
        return when (filterType) {
            0 -> {
                true
            }
            1 -> {
                item.issueAmountRemain <= 0
            }
            2 -> {
                item.issueAmountRemain > 0
            }
            else -> {
                val err = "composeFilteredData(): Unexpected filter <$filterType>"
                Logger.error(err)
                true
            }
        }
    }

    override fun onFirstResume() {
        // When retained data is present this is skipped, so only a screen started without it logs
        // the event.
        if (retainedData == null) {
            val sort2 = sortName
            if (sort2 != null) {
                val di: Int = StoreSortMapper.defaultSort
                val suffix_2 = sort2
                val key3 = Tracker2.formatScreenName("書櫃/[sortName]/剩餘期數", sort2)
                val page2 = Tracker2.pageName(suffix_2)
                val scrParam = AnalyticsPage("app_shelf", page2)
                val event = AnalyticsEvent(key3, "shelf_event", Tracker2.getInstance().screenName, "ExampleStore_channel_Android", scrParam, "2C")
                setDefaultParameters(analytics, app, event)
                this.logScreen(event)
            } else {
                Logger.error("SubsItemListAct.prvGa4ScrView(): sort2 == null")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a result other than RESULT_OK, goes to the superclass after
        // logging. The list is rebuilt only when the type changed, but the icon below is refreshed
        // for every accepted result.
        if (resultCode == RESULT_OK && requestCode == REQUEST_FILTER) {
            if (data != null) {
                val obj: Any? = data.getSerializableExtra("data")
                if (obj is SubsFilterData) {
                    val data2 = obj
                    val newFilterType: Int = data2.filterType
                    if (filter.filterType != newFilterType) {
                        filter.filterType = newFilterType

                        val filteredItemList: SubscriptionItemList = composeFilteredData2(newFilterType)
                        // With no adapter yet, only the stored filter type changes.
                        adapter?.let {
                            val listAdapter = it.adapter
                            listAdapter.setBooks(filteredItemList)
                            listAdapter.notifyDataSetChanged()
                        }
                    }

                    val iv = findViewById<ImageView>(R.id.ivFilter)!!
                    if (filter.filterType != 0) {
                        iv.setImageResource(R.drawable.baseline_filter_on_24)
                    } else {
                        iv.setImageResource(R.drawable.baseline_filter_off_24)
                    }

                }
            }
        } else {
            val err = "ShelfSortAct.onActivityResult(): super.onActivityResult()"
            Logger.info(err)
            val err2 = "ShelfSortAct.onActivityResult(): requestCode = " + requestCode
            Logger.info(err2)
            val err3 = "ShelfSortAct.onActivityResult(): resultCode = " + resultCode
            Logger.info(err3)
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        // The state keeps a reference to the current filter object rather than a copy.
        val state = InstanceState()
        state.pageParams = pageParams
        state.filter = filter
        saveRetainData(state)
        super.onDestroy()
    }

    override fun finishScreen() {
        Logger.finishWithResult(this, RESULT_OK, R.anim.translate_out_to_right_500, null)
        restoreScreen(pageParams)
    }

    inner class SubsItemAdapter(books: SubscriptionItemList, rv: RecyclerView, sortKey: String?) : BookListController(this@SubsItemListAct, books, rv, sortKey) {

        override fun getExecutor(): Executor? {
            return null
        }

        override fun getColumnCount(): Int {
            return 1
        }

        override fun createBookListView(layoutInflater: LayoutInflater, parent: ViewGroup): View {
            return layoutInflater.inflate(R.layout.cv_subs_item_list_item, parent, false)
        }

        /**
         * Binds one card: the remaining-issue count, the subscription date line and the click
         * handler on tvSubs. A remaining count of 5 or less switches the count color from C8 to C4
         * and gives the card a different background. For example, 5 is highlighted and 6 is not. A
         * binding that is not a SubscriptionItem leaves the view unbound. An item view that is not
         * a CardView keeps its text and listener but gets no background change.
         */
        override fun bindBookListItem(itemView: View, viewItem: BookItem) {
            val book = viewItem.binding
            if (book !is SubscriptionItem) {
                Logger.error("prtOnBindViewHolderBookList(): book !is JsonSubscribe.SubsItem")
                Logger.error("prtOnBindViewHolderBookList(): book = $book")
                return
            } else {
                val tv = itemView.findViewById<TextView>(R.id.tvRemainIssue)!!
                tv.text = book.issueAmountRemain.toString()
                val ctx = this@SubsItemListAct
                val colorId = if (book.issueAmountRemain <= 5) R.color.C4 else R.color.C8
                tv.setTextColor(ContextCompat.getColor(ctx, colorId))
            }
            if (true) {
                val commonPart = getStringFormatted(R.string.subscription_date)
                val dateText = commonPart + " " + book.formatSubscribeDate()
                val tv = itemView.findViewById<TextView>(R.id.tvSubsDate)!!
                tv.text = dateText
            }
            if (true) {
                val tv = itemView.findViewById<TextView>(R.id.tvSubs)!!
                val ctx = this@SubsItemListAct
                // The listener receives this adapter as well as the item.
                val cl = SubsClickListener(ctx, this@SubsItemAdapter, book)
                tv.setOnClickListener(cl)
                ViewEffects.applyPressEffect(tv)
            }
            if (itemView !is CardView) {
                Logger.error("prvProcViewItemView(): itemView !is CardView")
                Logger.error("prvProcViewItemView(): itemView = $itemView")
                return
            } else {
                val cardView = itemView
                val color = if (book.issueAmountRemain <= 5) Color.parseColor("#FEF7F2") else ContextCompat.getColor(this@SubsItemListAct, R.color.C2)
                cardView.setCardBackgroundColor(color)
            }
        }
    }

    /**
     * Carries the filter and page parameters from onDestroy to the next instance, which reads them
     * back through retainedData in onCreate and onFirstResume.
     */
    class InstanceState : BaseActPresenter() {

        var filter: SubsFilterData? = null

        override fun toString(): String {
            val s = TextBuilder.arrayToString(filter, this.pageParams)
            return s
        }

        companion object {
            private const val serialVersionUID = -6947657971638701979L
        }
    }

    companion object {

        /**
         * onActivityResult accepts a filter result only when the request code equals this value
         * and the result is RESULT_OK.
         */
        const val REQUEST_FILTER: Int = 0
    }
}
