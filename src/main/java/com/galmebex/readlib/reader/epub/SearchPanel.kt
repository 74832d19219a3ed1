/*
 * Runs the reader's search overlay: it shows and hides the search block, logs analytics screen
 * names, starts a search when a query is submitted and lists results through an adapter whose rows
 * jump to the matching chapter. show and hide share currentState, searchQuery and searchSort. hide
 * hands searchSort back to the activity's restoreScreen, so the value chosen in show decides what
 * is restored. Submitting a query installs a new SearchController and a new search web view on the
 * activity, starts a PreviewSearchTask and opens a progress dialog. Opening from a saved state
 * clears the old results and resubmits the saved query once the list has been laid out.
 */
package com.galmebex.readlib.reader.epub

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ListView
import android.widget.SearchView
import android.widget.TextView
import app.text.TextBuilder
import com.galmebex.dp.books.android.R
import app.util3.Logger
import ui.dialog.ProgressDialogController
import analytics.AnalyticsEvent
import analytics.Tracker2
import presenter.BaseActPresenter
import app.book.ui.BookUtil
import reader.epub.load.LoadEpubObserver
import reader.pagination.SearchController
import reader.pagination.SearchResult
import reader.pagination.SearchResultList
import reader.pagination.SearchToken
import reader.epub.load.LoadEpubObserver.PagePosition

internal class SearchPanel(private val controller: EpubPageComposer, view: View) {
    private val act = controller.activity
    /**
     * All other views are looked up inside this block; the non-null assertions throw at
     * construction if the layout lacks them.
     */
    private val blockView = view.findViewById<View>(R.id.epub_block_search)!!
    private val searchView = blockView.findViewById<SearchView>(R.id.searchview)!!
    @JvmField val resultAdapter = SearchResultAdapter(act, controller)
    @JvmField val searchProgress: ProgressDialogController = ProgressDialogController()
    @JvmField val results = SearchResultList()
    /**
     * Set by show and cleared by hide.
     */
    private var currentState: SearchState? = null
    private var searchQuery: String? = null
    /**
     * Analytics value passed to act.restoreScreen on hide; show takes it from
     * Tracker2.getInstance() or from the saved state's pageParams.
     */
    private var searchSort: AnalyticsEvent? = null

    /**
     * Picks the results or the plain search template, fills its placeholders with library
     * settings, book sort, format and title, and logs that name as a viewer event.
     */
    fun showSearchPage(showResults: Boolean) {
        val book = controller.bookFile
        val type = Tracker2.getFormat(book)
        val libInfo = controller.readerSettings
        val name: String?
        if (showResults) {
            name = Tracker2.screenName(libInfo, "viewer/[libName]/[sortName]/[format]/搜尋結果/[bookName]", book.sort, type, book.title)
        } else {
            name = Tracker2.screenName(libInfo, "viewer/[libName]/[sortName]/[format]/搜尋/[bookName]", book.sort, type, book.title)
        }

        act.logViewerEvent(book, name, libInfo)
    }

    class SearchState(event: AnalyticsEvent): BaseActPresenter(event) {
        var query: String? = null
        var queryResults: SearchResultList? = null
        override fun toString(): String {
            return TextBuilder.arrayToString(arrayOf<Any?>(pageParams, query, queryResults))
        }
    }

    internal class SearchResultAdapter(private val act: EpubAct, private val controller: EpubPageComposer) : ArrayAdapter<SearchResult?>(act, R.layout.reader_catalog_row) {
        /**
         * Reuses convertView when the list supplies one; each row shows the match text and the
         * reading position as a percentage.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val model = getItem(position)
            var rowView = convertView
            if (rowView == null) {
                rowView = LayoutInflater.from(act).inflate(R.layout.reader_catalog_row, parent, false)
            }
            if (model != null) {
                val tvTitle = rowView.findViewById<View>(R.id.catalog_row_tv) as TextView
                tvTitle.text = model.content

                val spo = controller.calPageProgress(PagePosition(model.chapter, model.page))
                // The progress is treated as a fraction, so 0.4567 becomes 46 and is shown as
                // "46%".
                val spoByte = Math.round(spo * 100.0f)
                val tvSpo = rowView.findViewById<View>(R.id.catalog_row_page) as TextView
                tvSpo.text = "$spoByte%"
                tvSpo.visibility = View.VISIBLE
            } else {
                Logger.error("getView(): model == null")
            }
            // The tag icon is set even when the item is null, so the row keeps a consistent look.
            val ivTag = rowView.findViewById<View>(R.id.catalog_row_iv) as ImageView
            ivTag.setImageResource(R.drawable.zzz_v2_icon_notes_1)
            ivTag.visibility = View.VISIBLE
            return rowView
        }

        companion object {
            const val defaultRowType = 0
        }
    }

    /**
     * Only acts while the block is visible, so repeated calls do nothing.
     */
    fun hide() {
        if (blockView.isShown()) {
            currentState = null
            blockView.setVisibility(View.GONE)
            BookUtil.hideKeyboard(searchView)
            act.restoreScreen(searchSort)
        }
    }

    /**
     * The state is stored even when the block is already showing, but nothing else is applied
     * then.
     */
    fun show(state: SearchState?) {
        currentState = state
        if (blockView.isShown()) return
        blockView.setVisibility(View.VISIBLE)
        // With no saved state, the search page is logged as a results screen when the adapter
        // still holds entries from an earlier search.
        if (currentState == null) {
            searchSort = Tracker2.getInstance()
            // Show search page
            val showRst = (resultAdapter.count > 0)
            showSearchPage(showRst)
        } else {
            // With a saved state, the old results are cleared and the saved query is put back.
            // SearchView.setQuery submits it only when the state had results, which runs
            // onQueryTextSubmit again to refill the list.
            searchSort = currentState!!.pageParams
            val hasResult: Boolean = (currentState!!.queryResults != null) && (currentState!!.queryResults!!.size > 0)
            results.clear()
            resultAdapter.clear()
            searchQuery = currentState!!.query
            if (searchQuery != null) {
                // the search function needs to interact with the view, delay it until the view
                // is laid out
                val list = blockView.findViewById<View>(R.id.search_list)!! as ListView
                list.post { searchView.setQuery(searchQuery, hasResult) }
            }
        }
    }

    init {
        // Block blockView click
        blockView.setOnClickListener(null)
        blockView.findViewById<View>(R.id.search_ib_back)!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                hide()
            }
        })

        // Config search edittext
        searchView.onActionViewExpanded() // Expand edittext
        // Expanding first makes the text field show right away instead of a collapsed search icon.
        searchView.queryHint = "搜尋文字"
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves typing to the SearchView's default handling; searches start
            // only on submit.
            override fun onQueryTextChange(s: String): Boolean {
                return false
            }

            // Replaces any existing SearchController, logging if one was present. It also removes
            // an earlier search web view from flWebViewBackground before creating and configuring
            // a new one, then starts the preview search with a token sized by the chapter HTML
            // file count.
            override fun onQueryTextSubmit(query: String): Boolean {
                act.settingPanel?.hide()
                act.logEventWithParam("epub_search", "search_term", query)
                val epubCtl = act.epubCtl
                if (epubCtl == null) {
                    Logger.error("EpubAct.startSearch(): mCtl == null")
                } else {
                    if (act.searchCtl != null) {
                        Logger.error("EpubAct.startSearch(): mSearchCtl != null")
                    }
                    val searchCtl = SearchController(epubCtl)
                    act.searchCtl = searchCtl
                    searchCtl.query = query
                    searchCtl.chkSearchList = SearchToken(epubCtl.getHtmlFileCount())
                    searchCtl.results.clear()
                    val ctlAct = epubCtl.activity
                    if (ctlAct.wvSearch != null) {
                        Logger.error("wvSearchCreate(): mWvSearch != null")
                        if (ctlAct.wvSearch != null) {
                            (ctlAct.findViewById<View>(R.id.flWebViewBackground) as FrameLayout).removeView(ctlAct.wvSearch)
                            ctlAct.wvSearch = null
                        } else {
                            Logger.error("wvSearchDestroy(): mWvSearch == null")
                        }
                    }
                    ctlAct.wvSearch = ctlAct.createSearchWebView()
                    EpubAct.setupSearchWebView(epubCtl, ctlAct.wvSearch)
                    val searchTask = SearchController.PreviewSearchTask(searchCtl, 0, query, searchCtl.chkSearchList!!.viewId)
                    searchTask.execute()
                }
                // The progress dialog is shown and the query recorded whether or not a search task
                // was started.
                val msg = act.getStringFormatted(R.string.searching)
                searchProgress.showProgressDialog(act, msg)
                searchQuery = query
                // Returning false lets SearchView carry out its default submit action.
                return false
            }
        })
        // Hidden right after expanding so the panel opens without the keyboard raised.
        BookUtil.hideKeyboard(searchView)
        val list = blockView.findViewById<View>(R.id.search_list)!! as ListView
        list.adapter = resultAdapter
        list.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, itemView: View, position: Int, id: Long) {
                // Fixed chapters are opened with null start parameters. For other chapters the
                // result's page is passed in StartPara.chapter. The panel hides after navigation.
                val sResult = resultAdapter.getItem(position)
                if (sResult == null) {
                    Logger.error("onItemClick(): sResult == null")
                } else {
                    val chapter = sResult.chapter
                    var para: LoadEpubObserver.StartPara? = null
                    if (!controller.bookInfo.isFixChapter(chapter)) {
                        para = LoadEpubObserver.StartPara()
                        para.chapter = sResult.page
                    }
                    act.gotoChapter(chapter, para)
                    hide()
                }
            }
        }
    }
}
