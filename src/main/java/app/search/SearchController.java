/*
 * Runs keyword searches against the server and feeds the result pages into the panel's book list,
 * and also logs analytics screens and events. Before each request it stores a fresh token from
 * View.generateViewId in bookList.dynaReqCtl.position. SearchResultCaller ignores any reply whose
 * token no longer matches. lastQuery is null when a new search starts, so the first reply counts
 * as the first page. That reply reports the results screen, resets the list and can show the
 * not-found view. onCancel reissues the stored request under a new token. The expanded flag
 * selects the shelf or the store analytics names.
 */
package app.search;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;

import app.util3.Logger;

import app.book.BookInfo;
import app.book.ui.BookCoverCache;
import app.book.ui.ScrollState;


import app.catalog.json.SearchData;

import app.format.TitledFormat;

import app.model2.BookBase;

import app.request.SearchTask;

import app.ui.AnalyticsActivity;

import analytics.AnalyticsEvent;
import analytics.AnalyticsPage;
import analytics.Tracker2;

import keywordsearch.KeywordSearchPanel;
import keywordsearch.SearchBaseActivity;

import java.util.ArrayList;

import common.KeyValue;

public final class SearchController extends KeywordSearchPanel<App, KeywordSearchPanel.Callbacks> {
    // Request of the last loaded result page; null until a result arrives after a new search
    @Nullable
    public TitledFormat lastQuery;

    /**
     * The position given here is the request token that replies are later checked against as
     * refType.
     */
    public static final class SearchResultCaller extends KeywordSearchPanel.PanelRef implements SearchTask.Callback {
        public SearchResultCaller(SearchController searchController, int position) {
            super(searchController, position);
        }

        @Override // app.request.SearchTask.Callback
        public void onFailed(int status, @NonNull String message) {
            // When the panel is gone, the failure message is dropped.
            KeywordSearchPanel panel = panelRef.get();
            if (panel != null) {
                BookCoverCache.showMessage(panel.host, panel.view, message);
            }
        }

        @Override // app.request.SearchTask.Callback
        public void onSearchLoaded(@NonNull SearchData searchData, boolean canLoad, @NonNull TitledFormat titledFormat) {
            SearchController ctl = (SearchController) panelRef.get();
            if (ctl == null) {
                Logger.error("PrvAsyncHttpPostGetSearchDataCaller.onResult(): ctl == null");
                return;
            }
            // A late reply to an older request no longer matches the list's token and is dropped.
            if (ctl.bookList.dynaReqCtl == null || this.refType != ctl.bookList.dynaReqCtl.position) {
                return;
            }
            // showResults clears lastQuery, so the first reply after a new search is the first
            // page, and later replies are not.
            boolean isFirstPage = ctl.lastQuery == null;
            if (isFirstPage) {
                ctl.reportGa4Screen(titledFormat.title);
            }
            // The panel is read again and the token checked again. A reply only gets here if the
            // check above passed.
            KeywordSearchPanel aOwner = panelRef.get();
            if (aOwner != null) {
                // Only the response whose token still matches the list's current request is
                // applied.
                if (aOwner.bookList.dynaReqCtl != null && this.refType == aOwner.bookList.dynaReqCtl.position) {
                    // resultCount stays null for server results. onLocalResult sets it to the list
                    // size instead.
                    aOwner.searching = true;
                    aOwner.resultCount = null;
                    if (isFirstPage) {
                        aOwner.prepareList();
                        // prepareList resets the list, so row 0 is redrawn.
                        aOwner.bookList.adapter.notifyItemChanged(0);
                    }
                    aOwner.host.app.prepare();
                    ArrayList<BookBase> arrayList = searchData.searchList;
                    // The not-found view only shows when the first page is empty. An empty later
                    // page just adds nothing.
                    if (isFirstPage && arrayList.isEmpty()) {
                        aOwner.view.findViewById(R.id.llNotFound).setVisibility(View.VISIBLE);
                    }
                    // canLoad comes from the reply and is passed on, so the list can tell whether
                    // more pages may be fetched.
                    aOwner.bookList.updateBooks(arrayList, canLoad);
                }
            }
            // The last request is saved after the list update. Both onCancel and the next reply
            // rely on it.
            ctl.lastQuery = titledFormat;
        }
    }

    public SearchController(@NonNull AnalyticsActivity<App, ?> analyticsActivity, @NonNull KeywordSearchPanel.Callbacks callbacks) {
        super(analyticsActivity, callbacks, analyticsActivity.findViewById(R.id.rlSearch));
    }

    public SearchController(@NonNull AnalyticsActivity<App, ?> analyticsActivity, @NonNull KeywordSearchPanel.Callbacks callbacks, @NonNull View view) {
        super(analyticsActivity, callbacks, view);
    }

    /**
     * In shelf mode (expanded) it logs the shelf results screen with no search term. Otherwise it
     * logs the store results screen with a search_term parameter, and a null term is logged as an
     * error and left out.
     */
    public void reportGa4Screen(@Nullable String searchTerm) {
        AnalyticsPage analyticsPage;
        String screenName;
        String eventCategory;
        KeyValue keyValue;
        if (expanded) {
            analyticsPage = new AnalyticsPage("app_shelf", "0,搜尋");
            screenName = "書櫃/搜尋/搜尋結果主頁";
            eventCategory = "shelf_event";
            keyValue = null;
        } else {
            analyticsPage = new AnalyticsPage("app_other", "0,搜尋");
            if (searchTerm != null) {
                keyValue = new KeyValue("search_term", searchTerm);
            } else {
                Logger.error("prvGa4ScrView(): keyword == null");
                keyValue = null;
            }
            screenName = "書店/搜尋/搜尋結果主頁";
            eventCategory = "search_event";
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(screenName, eventCategory, Tracker2.getInstance().screenName, "SampleShop_channel_Android", analyticsPage, "2C");
        AnalyticsActivity.setDefaultParameters(host.analytics, host.app, analyticsEvent);
        // The lifecycle check comes before the screen view is logged.
        host.checkLifecycleState();
        if (keyValue == null) {
            AnalyticsActivity.logScreenView(host.app, host.analytics, analyticsEvent, (KeyValue) null);
        } else {
            AnalyticsActivity.logScreenView(host.app, host.analytics, analyticsEvent, keyValue);
        }
    }

    @Override // keywordsearch.KeywordSearchPanel
    public boolean canShowItem(@NonNull BookBase baseBook) {
        if (baseBook instanceof SearchData.SearchItem) {
            return ((SearchData.SearchItem) baseBook).extraMedia;
        }
        if (baseBook instanceof BookInfo) {
            return ((BookInfo) baseBook).extraMedia;
        }
        Logger.error("RlSearchCtl2c.prtHasMedia(): !(baseBook instanceof JsonSearchData.Search) && !(baseBook instanceof AbsJson2cShelfBook.AbsInfo)");
        Logger.error("RlSearchCtl2c.prtHasMedia(): baseBook = " + baseBook);
        Logger.error("RlSearchCtl2c.prtHasMedia(): baseBook.getClass().getName() = " + baseBook.getClass().getName());
        return false;
    }

    @Override // keywordsearch.KeywordSearchPanel
    public void close() {
        super.close();
        host.restoreScreen(prefs);
    }

    @Override // keywordsearch.KeywordSearchPanel
    public void onCancel() {
        TitledFormat lastQuery = this.lastQuery;
        if (lastQuery != null) {
            ScrollState scrollState = bookList.dynaReqCtl;
            if (scrollState != null) {
                // The chained assignment writes the new id into the shared ScrollState and keeps
                // it locally for the callback.
                int position = scrollState.position = View.generateViewId();
                SearchTask.loadSearch(this.host, lastQuery, new SearchResultCaller(this, position));
            } else {
                Logger.error("prtOnMore(): mRvBookListCtl.getDynaReqCtl() == null");
            }
        }
    }

    @Override // keywordsearch.KeywordSearchPanel
    public void onSearchDone() {
        if (expanded) {
            host.logEventWithParam("search_bookcase", "search_term", keyword);
        } else {
            host.logEventWithParam("search", "search_term", keyword);
        }
    }

    @Override // keywordsearch.KeywordSearchPanel
    public void onSearchStarted() {
    }

    @Override // keywordsearch.KeywordSearchPanel
    public void onStateApplied() {
        AnalyticsPage analyticsPage;
        String screenName;
        String eventCategory;
        if (expanded) {
            analyticsPage = new AnalyticsPage("app_shelf", "0,搜尋");
            screenName = "書櫃/搜尋/主頁";
            eventCategory = "shelf_event";
        } else {
            analyticsPage = new AnalyticsPage("app_other", "0,搜尋");
            screenName = "書店/搜尋/主頁";
            eventCategory = "search_event";
        }
        AnalyticsEvent analyticsEvent = new AnalyticsEvent(screenName, eventCategory, Tracker2.getInstance().screenName, "SampleShop_channel_Android", analyticsPage, "2C");
        AnalyticsActivity.setDefaultParameters(host.analytics, host.app, analyticsEvent);
        host.logScreen(analyticsEvent);
    }

    @Override // keywordsearch.KeywordSearchPanel
    public void showHistory() {
    }

    @Override // keywordsearch.KeywordSearchPanel
    public void showResults() {
        // Clearing lastQuery first makes the coming reply count as the first page.
        this.lastQuery = null;
        // With no request controller there is nowhere to store the token, so no request is sent
        // and only an error is logged.
        if (bookList.dynaReqCtl != null) {
            final TitledFormat titledFormat = new TitledFormat(keyword);
            ScrollState scrollState = bookList.dynaReqCtl;
            int position = scrollState.position = View.generateViewId();
            SearchTask.loadSearch(this.host, titledFormat, new SearchResultCaller(this, position));
            return;
        }
        Logger.error("prvHttpPostGetSearchData(): mRvBookListCtl.getDynaReqCtl() == null");
    }

    /**
     * Shows results that are already in memory without a network request. For example, three books
     * give resultCount 3, and canLoad false stops further paging. Only shelf mode reports the
     * results screen here. The other mode just logs warnings.
     */
    public void onLocalResult(@NonNull ArrayList<BookBase> arrayList) {
        if (expanded) {
            reportGa4Screen(null);
        } else {
            Logger.warn("RlSearchCtl2c.onLocalResult(): !mIsShelf");
            Logger.warn("RlSearchCtl2c.onLocalResult(): simpBookList = " + arrayList);
        }
        searching = true;
        resultCount = Integer.valueOf(arrayList.size());
        bookList.updateBooks(arrayList, false);
    }
}
