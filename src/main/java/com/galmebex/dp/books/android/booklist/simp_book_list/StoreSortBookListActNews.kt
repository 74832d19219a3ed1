/*
 * Shows the newest-titles list for one store sort: createAdapter builds a NewsAdapter from
 * bookList and mSort, the adapter shows media only for books hasMediaBook accepts and opens tapped
 * books, and prtOnGa4ScrView reports the screen.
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

open class StoreSortBookListActNews : SimpBookListAct() {

    override fun createAdapter(): BookListController {
        return NewsAdapter(this.bookList, this.mSort)
    }
    inner class NewsAdapter(list: List<BookBase>, sort: String?) : BookListAdapter(list, sort) {

        override fun shouldShowMedia(book: BookBase): Boolean = hasMediaBook(book)

        override fun onClickBook(book: BookBase) {
            // Both simpLibrary and mSort must be non-null or the tap is ignored; the click path
            // uses the 最新 segment directly, while the analytics screen name below puts 推薦 before
            // it.
            if (this@StoreSortBookListActNews.simpLibrary != null && this@StoreSortBookListActNews.mSort != null) {
                val url = UrlBuilder.formatPath("/書店/[sortName]/最新", this@StoreSortBookListActNews.mSort!!)
                openBook(book, url, this@StoreSortBookListActNews.simpLibrary, this@StoreSortBookListActNews.mSort, false)
            }
        }
    }

    override fun prtOnGa4ScrView() {
        if (this.mSort == null) {
            Logger.error("prtOnGa4ScrView(): mSort == null")
            return
        }
        val path = Tracker2.formatScreenName("書店/[sortName]/推薦/最新", this.mSort!!)
        // The page label is "0," followed by the same segment used in the path.
        val page = AnalyticsPage(StoreSortMapper.getC1StoreSort2(this.mSort), "0,最新")
        val event = AnalyticsEvent(path, "marketing_event", Tracker2.getInstance().screenName, "範例商城_channel_Android", page, "2C")
        AnalyticsActivity.setDefaultParameters(this.analytics, this.app, event)
        logScreen(event)
    }

    companion object {
        const val defaultPosition4: Int = 0
    }
}
