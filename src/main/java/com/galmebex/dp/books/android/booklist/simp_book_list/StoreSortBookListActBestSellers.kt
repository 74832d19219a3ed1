/*
 * Shows a best-seller book list for one store sort, with a header image, and ties taps and the
 * screen-view event to the sort string mSort. createAdapter hands the activity's bookList and
 * mSort to the inner BestSellersAdapter. That adapter inflates and binds the header, shows media
 * only where hasMediaBook allows, and opens tapped books. prtOnGa4ScrView logs the matching
 * analytics event, and both it and onClickBook skip their work while mSort is null.
 */
package com.galmebex.dp.books.android.booklist.simp_book_list

import analytics.AnalyticsEvent
import analytics.AnalyticsPage
import analytics.Tracker2
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.booklist.BookListController
import app.model2.BookBase
import app.store.StoreSortMapper
import app.ui.AnalyticsActivity
import com.galmebex.dp.books.android.R
import common.UrlBuilder
import app.util3.Logger

open class StoreSortBookListActBestSellers : SimpBookListAct() {

    override fun createAdapter(): BookListController = BestSellersAdapter(this.bookList, this.mSort)
    inner class BestSellersAdapter(list: List<BookBase>, sort: String?) : BookListAdapter(list, sort) {

        override fun createHeaderView(inflater: LayoutInflater, parent: ViewGroup): View? {
            return inflater.inflate(R.layout.simp_book_list_item_head_leading_img, parent, false)
        }

        override fun shouldShowMedia(book: BookBase): Boolean = hasMediaBook(book)

        // The inherited binding runs first, and then the fixed drawable goes into
        // ivSimpBookListHeader; if the inflated layout has no such view, an error is logged and
        // the header stays without that image.
        override fun bindHeader(headerView: View) {
            super.bindHeader(headerView)
            val iv: ImageView? = headerView.findViewById(R.id.ivSimpBookListHeader)
            if (iv != null) {
                iv.setImageResource(2131165531)
            } else {
                Logger.error("StoreSortBookListActBestSellers.prtOnBindViewHolderHeader(): ivSimpBookListHeader == null")
            }
        }

        override fun onClickBook(book: BookBase) {
            // A tap does nothing unless simpLibrary and mSort are both set; mSort then fills the
            // [sortName] slot of the path passed to openBook.
            if (this@StoreSortBookListActBestSellers.simpLibrary != null && this@StoreSortBookListActBestSellers.mSort != null) {
                val url = UrlBuilder.formatPath("/書店/[sortName]/暢銷", this@StoreSortBookListActBestSellers.mSort!!)
                openBook(book, url, this@StoreSortBookListActBestSellers.simpLibrary, this@StoreSortBookListActBestSellers.mSort, false)
            }
        }
    }

    override fun prtOnGa4ScrView() {
        if (this.mSort == null) {
            Logger.error("prtOnGa4ScrView(): mSort == null")
            return
        }
        val path = Tracker2.formatScreenName("書店/[sortName]/推薦/暢銷", this.mSort!!)
        val page = AnalyticsPage(StoreSortMapper.getC1StoreSort2(this.mSort), "0,暢銷")
        val event = AnalyticsEvent(path, "marketing_event", Tracker2.getInstance().screenName, "範例商城_channel_Android", page, "2C")
        AnalyticsActivity.setDefaultParameters(this.analytics, this.app, event)
        logScreen(event)
    }

    companion object {
        const val defaultPosition2: Int = 0
    }
}
