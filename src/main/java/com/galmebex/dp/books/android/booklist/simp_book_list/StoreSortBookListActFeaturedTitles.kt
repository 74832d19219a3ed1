/*
 * Shows the featured-titles book list for one store sort, using the same adapter and analytics
 * flow as the best-seller list but without a header view. createAdapter gives the inner
 * FeaturedTitlesAdapter the bookList and mSort. The adapter limits media to books hasMediaBook
 * accepts and opens tapped books under a path built from mSort.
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

open class StoreSortBookListActFeaturedTitles : SimpBookListAct() {

    override fun createAdapter(): BookListController = FeaturedTitlesAdapter(this.bookList, this.mSort)
    inner class FeaturedTitlesAdapter(list: List<BookBase>, sort: String?) : BookListAdapter(list, sort) {

        override fun shouldShowMedia(book: BookBase): Boolean = hasMediaBook(book)

        override fun onClickBook(book: BookBase) {
            if (this@StoreSortBookListActFeaturedTitles.simpLibrary != null && this@StoreSortBookListActFeaturedTitles.mSort != null) {
                val url = UrlBuilder.formatPath("/書店/[sortName]/精選", this@StoreSortBookListActFeaturedTitles.mSort!!)
                openBook(book, url, this@StoreSortBookListActFeaturedTitles.simpLibrary, this@StoreSortBookListActFeaturedTitles.mSort, false)
            }
        }
    }

    /**
     * When mSort is missing, only an error is logged and no screen event is sent; otherwise
     * setDefaultParameters fills the event before logScreen sends it, so that order must be kept.
     */
    override fun prtOnGa4ScrView() {
        if (this.mSort == null) {
            Logger.error("prtOnGa4ScrView(): mSort == null")
            return
        }
        val path = Tracker2.formatScreenName("書店/[sortName]/推薦/精選", this.mSort!!)
        val page = AnalyticsPage(StoreSortMapper.getC1StoreSort2(this.mSort), "0,精選")
        val event = AnalyticsEvent(path, "marketing_event", Tracker2.getInstance().screenName, "範例商城_channel_Android", page, "2C")
        AnalyticsActivity.setDefaultParameters(this.analytics, this.app, event)
        logScreen(event)
    }

    companion object {
        const val defaultPosition3: Int = 0
    }
}
