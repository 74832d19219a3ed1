/*
 * Shows the on-sale list for one store sort, with the same structure as the other store-sort
 * lists. createAdapter passes bookList and mSort to OnSaleAdapter, which gates media on
 * hasMediaBook and opens tapped books. prtOnGa4ScrView sends a marketing_event screen view.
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

open class StoreSortBookListActOnSale : SimpBookListAct() {

    override fun createAdapter(): BookListController {
        return OnSaleAdapter(this.bookList, this.mSort)
    }

    inner class OnSaleAdapter(list: List<BookBase>, sort: String?) : BookListAdapter(list, sort) {

        override fun shouldShowMedia(book: BookBase): Boolean = hasMediaBook(book)

        override fun onClickBook(book: BookBase) {
            // Nothing happens on a tap before simpLibrary and mSort are set; openBook receives the
            // path with mSort in place of [sortName] and false as its last argument.
            if (this@StoreSortBookListActOnSale.simpLibrary != null && this@StoreSortBookListActOnSale.mSort != null) {
                val url = UrlBuilder.formatPath("/書店/[sortName]/特惠", this@StoreSortBookListActOnSale.mSort!!)
                openBook(book, url, this@StoreSortBookListActOnSale.simpLibrary, this@StoreSortBookListActOnSale.mSort, false)
            }
        }
    }

    override fun prtOnGa4ScrView() {
        if (this.mSort == null) {
            Logger.error("prtOnGa4ScrView(): mSort == null")
            return
        }
        // mSort feeds both the screen name and StoreSortMapper.getC1StoreSort2, which supplies the
        // page's first value.
        val path = Tracker2.formatScreenName("書店/[sortName]/推薦/特惠", this.mSort!!)
        val page = AnalyticsPage(StoreSortMapper.getC1StoreSort2(this.mSort), "0,特惠")
        val event = AnalyticsEvent(path, "marketing_event", Tracker2.getInstance().screenName, "範例商城_channel_Android", page, "2C")
        AnalyticsActivity.setDefaultParameters(this.analytics, this.app, event)
        logScreen(event)
    }

    companion object {
        const val defaultPosition5: Int = 0
    }
}
