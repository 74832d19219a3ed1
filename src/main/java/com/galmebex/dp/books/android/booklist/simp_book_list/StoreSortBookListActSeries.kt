/*
 * Shows the series book list for one store sort. Unlike the other store-sort lists, SeriesAdapter
 * keeps the inherited shouldShowMedia and passes true as openBook's last argument. Its screen view
 * is also sent as series_event rather than marketing_event.
 */
package com.galmebex.dp.books.android.booklist.simp_book_list

import analytics.AnalyticsEvent
import analytics.AnalyticsPage
import analytics.Tracker2
import app.booklist.BookListController
import app.model2.BookBase
import app.store.StoreSortMapper
import app.ui.AnalyticsActivity
import common.UrlBuilder
import app.util3.Logger

open class StoreSortBookListActSeries : SimpBookListAct() {

    override fun createAdapter(): BookListController {
        return SeriesAdapter(this.bookList, this.mSort)
    }

    inner class SeriesAdapter(list: List<BookBase>, sort: String?) : BookListAdapter(list, sort) {

        override fun onClickBook(book: BookBase) {
            if (this@StoreSortBookListActSeries.simpLibrary != null && this@StoreSortBookListActSeries.mSort != null) {
                val url = UrlBuilder.formatPath("/書店/[sortName]/組合", this@StoreSortBookListActSeries.mSort!!)
                // Runs only when simpLibrary and mSort are set, and uses the 組合 path segment.
                openBook(book, url, this@StoreSortBookListActSeries.simpLibrary, this@StoreSortBookListActSeries.mSort, true)
            }
        }
    }

    override fun prtOnGa4ScrView() {
        // A null mSort logs an error and returns before any event is built, so no screen view is
        // recorded.
        if (this.mSort == null) {
            Logger.error("prtOnGa4ScrView(): mSort == null")
            return
        }
        val path = Tracker2.formatScreenName("書店/[sortName]/推薦/組合", this.mSort!!)
        val page = AnalyticsPage(StoreSortMapper.getC1StoreSort2(this.mSort), "0,組合")
        val event = AnalyticsEvent(path, "series_event", Tracker2.getInstance().screenName, "範例商城_channel_Android", page, "2C")
        AnalyticsActivity.setDefaultParameters(this.analytics, this.app, event)
        logScreen(event)
    }

    companion object {
        const val defaultPosition6: Int = 0
    }
}
