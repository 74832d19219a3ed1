/*
 * Shows the shelf screen for one sort key as a ViewPager with two fixed tabs, "all" and
 * "downloaded", each backed by a ShelfSortFrag that gets the sort and its tag as arguments. The
 * RlTab strip and the pager are kept in step: a tab click moves the pager by looking up its tag,
 * and a page change marks the matching tab selected. Tapping a book takes one of three routes. It
 * shows a format menu when both epub and udf files exist, decodes locally under a progress dialog
 * guarded by prvLoadingFlag when a readable file is present, and otherwise opens or downloads
 * directly; completion callbacks refresh the pages. Sort, cover mode and filter are saved into a
 * SortState in onDestroy and read back in onCreate, and finishScreen returns the sort and two
 * flags to the caller.
 */
package com.galmebex.dp.books.android.shelf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.filter.ShelfFilterAct2c;
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;
import com.galmebex.readlib.v3.view.ImageViewBookCoverOrList;
import com.galmebex.readlib.v3.view.rltab.RlTab;

import account.AccountInfo;
import common.UrlBuilder;
import analytics.AnalyticsEvent;
import analytics.AnalyticsPage;
import analytics.Tracker2;
import binder.BookViewBinder;
import app.book.BookInfo;
import app.booklist.BookListController2;
import app.book.ui.BookCoverCache;
import app.book.ui.BookUtil;
import appbase.App2;
import app.decode.ActivityHolder;
import app.decode.BookDecodeTask;
import app.decode.DownloadProgressListener;
import app.decode.DownloadTask;
import app.decode.ReaderSession;
import ui.dialog.ProgressDialogController;
import view.effects.ColorFilterEffect;
import view.effects.ViewEffects;
import app.xml.BookError;
import app.shelf.history.RecentBookList;
import keywordsearch.KeywordSearchPanel;
import app.search.SearchController;
import app.lib.LibraryInfo;
import app.model2.BookBase;
import app.model2.BookDetail;
import app.model2.HasRootView;
import presenter.BaseActPresenter;
import app.shelf.ShelfBookItem;
import app.shelf2.ShelfBookMenuController;
import app.shelf.ui.ShelfBookViews;
import app.shelf.ui.ShelfDownloadFormatController;
import app.store.StoreSortMapper;
import tabs.TabList;
import app.text.TextBuilder;
import app.ui.AnalyticsActivity;
import app.util3.Logger;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

/**
 * Its retained-state type is SortState, and getRootView exposes rlMain, the same layout the menu
 * helpers and messages attach to.
 */
public class ShelfSortAct extends AnalyticsActivity<App, ShelfSortAct.SortState> implements HasRootView {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Reacts to the cover/list toggle by asking each tab's list controller to recompute its
     * padding items. Only tabs whose fragment has been instantiated and whose controller exists
     * are touched, and nothing happens while prvPagerAdapter is null.
     */
    public final class CoverListHolder extends ImageViewBookCoverOrList.ToggleState {

        @Override
        public final void onDataChanged() {
            SortPagerAdapter pagerAdapter = ShelfSortAct.this.prvPagerAdapter;
            if (pagerAdapter != null) {
                for (TabItem ti : pagerAdapter.tabItems) {
                    if (ti.fragment != null) {
                        BookListController2 listController = ti.fragment.bookListController;
                        if (listController != null) {
                            listController.updatePaddingItems();
                        }
                    }
                }
            }
        }
    }

    /**
     * Receives the outcome of the BookDecodeTask started by loadBookDetails. All three outcomes
     * end the same way: they dismiss the wait dialog, clear prvLoadingFlag so loadBookDetails
     * accepts the next request, and drop the task reference. This cleanup runs only when the base
     * call returns an activity.
     */
    public static final class BookLoadCallback extends ActivityHolder<ShelfSortAct> {
        public BookLoadCallback(ShelfSortAct act, LibraryInfo lib, AccountInfo user) {
            super(act, lib, user, 0, 1);
        }

        @Override
        public final void openUdfBook(@NonNull AbsShelfBook<?> book) {
            final ShelfSortAct act = openPdf(book);
            if (act != null) {
                act.prvLoadingDialog.dismissDialog();
                act.prvLoadingFlag = false;
                act.prvLoadBookDetailsTask = null;
            }
        }

        @Override
        public final void onError(@Nullable String hint) {
            final ShelfSortAct act = attachRootView(hint);
            if (act != null) {
                act.prvLoadingDialog.dismissDialog();
                act.prvLoadingFlag = false;
                act.prvLoadBookDetailsTask = null;
            }
        }

        @Override
        public final void openEpubBook(@NonNull AbsShelfBook<?> book, @NonNull BookError error) {
            final ShelfSortAct act = openEpub(book, error);
            if (act != null) {
                act.prvLoadingDialog.dismissDialog();
                act.prvLoadingFlag = false;
                act.prvLoadBookDetailsTask = null;
            }
        }
    }

    /**
     * Snapshot built in onDestroy and read back in onCreate through retainedData; it is
     * serializable, and toString lists sort, coverMode, filter and pageParams for logging.
     */
    public static final class SortState extends BaseActPresenter {
        private static final long serialVersionUID = 5497185581519219999L;

        public String sort;
        /**
         * Holds the cover/list toggle state of prvIvCoverList; onCreate uses 0 when there is no
         * retained data.
         */
        public int coverMode;
        /**
         * When null, onCreate leaves the activity's filter at its defaults; onDestroy stores the
         * activity's own filter object here, not a copy.
         */
        @Nullable
        public ShelfFilterAct2c.FilterData filter;

        @Override
        @NonNull
        public final String toString() {
            return TextBuilder.arrayToString(sort, coverMode, filter, pageParams);
        }
    }

    /** 切換書櫃（圖示、列表） */
    public ImageViewBookCoverOrList prvIvCoverList;
    /** 篩選條件 */
    @NonNull
    public final ShelfFilterAct2c.FilterData filter = new ShelfFilterAct2c.FilterData();

    /**
     * Null when neither the intent nor retained data supplied a sort. In that case the ViewPager
     * gets no adapter and every adapter-driven path in this class does nothing.
     */
    @Nullable
    public SortPagerAdapter prvPagerAdapter;
    /** Tab 列表 */
    @NonNull
    public final TabList prvTabList = new TabList();
    /** 執行下載書籍解析的 Callback 工作物件 */
    @Nullable
    public BookLoadCallback prvLoadBookDetailsTask;
    /**
     * Shown by loadBookDetails and dismissed by each BookLoadCallback outcome.
     */
    @NonNull
    public final ProgressDialogController prvLoadingDialog = new ProgressDialogController();
    /**
     * True from loadBookDetails until a BookLoadCallback outcome clears it; while it is true,
     * further loadBookDetails calls return at once, so only one decode runs at a time.
     */
    public boolean prvLoadingFlag = false;
    /**
     * Format chooser used by openOrDownloadBook; it is created at the end of onCreate, after
     * setContentView, because its constructor needs rlMain.
     */
    @Nullable
    public BookMenuHelper prvBookMenuHelper;
    /**
     * Long-press book menu, created alongside prvBookMenuHelper at the end of onCreate.
     */
    @Nullable
    public DownloadAgainHelper prvBookDownloadHelper;
    @Nullable
    public KeywordSearchPanel searchPanel;
    /**
     * This class only ever sets it to true: after opening a book, refreshing pages or returning
     * from a reader with data. finishScreen sends it back as "isStatChanged".
     */
    public boolean prvIsStatChanged;
    /**
     * Sent back by finishScreen as "refreshFlag".
     */
    public boolean isFref;

    /* 排序關鍵字 */
    @Nullable
    public String sort;

    /**
     * 後退（返回鍵）
     * */
    @Override
    public final void onBackPressed() {

        // Back closes the topmost overlay first, checked in this order: the format menu, the
        // long-press menu, then a visible search panel. When a dismissIfShown call returns false,
        // the next check runs; only when nothing is open does the screen finish.
        if (prvBookMenuHelper != null && prvBookMenuHelper.dismissIfShown()) {
            /* 如果彈出下載選單，後退只會關選單而已 */
            return;

        } else if (prvBookDownloadHelper != null && prvBookDownloadHelper.dismissIfShown()) {
            return;

        } else if (this.searchPanel != null && this.searchPanel.view.getVisibility() == View.VISIBLE) {
            this.searchPanel.close();
            return;
        }

        // Finishing goes through finishScreen so the caller still receives the sort and change
        // flags.
        finishScreen();
    }

    /**
     * 點選下載圖示後，若有兩種格式可選，先彈出對話窗選擇下載格式，點選格式再呼叫此處
     * */
    public final class BookMenuHelper extends ShelfDownloadFormatController {

        /**
         * Set by openOrDownloadBook just before show() and read back when the user picks a format;
         * it is not cleared afterwards.
         */
        @Nullable
        public ShelfBookItem pendingBook;
        @Nullable
        public View pendingView;

        public BookMenuHelper() {
            // requireNonNull throws if rlMain is absent, so this helper can only be constructed
            // after setContentView.
            super(ShelfSortAct.this, Objects.requireNonNull((RelativeLayout) ShelfSortAct.this.findViewById(R.id.rlMain)));
        }

        @Override
        public final void downloadFormat(@NonNull BookDetail book) {
            final ShelfSortAct act = ShelfSortAct.this;
            // Does nothing unless the pager exists and a pending book and view were stored. The
            // chosen format arrives as a BookDetail and is cast to BookInfo.BookFile before the
            // book is opened with it; the screen is then marked changed and the menu hidden.
            if (act.prvPagerAdapter != null && pendingBook != null && pendingView != null) {
                BookViewBinder.openBook(pendingBook, (BookInfo.BookFile) book, pendingView, act, new SortBookDetailTask(act, pendingView));
                act.prvIsStatChanged = true;
                hide();
            }
        }
    }

    /**
     * Long-press menu: removing a book or downloading it again both lead back into this activity's
     * refresh and open paths.
     */
    public final class DownloadAgainHelper extends ShelfBookMenuController {

        public DownloadAgainHelper() {
            super(ShelfSortAct.this, Objects.requireNonNull((RelativeLayout) ShelfSortAct.this.findViewById(R.id.rlMain)));
        }

        @Override
        public final void onBookRemoved(@NonNull BookDetail book) {
            final ShelfSortAct act = ShelfSortAct.this;
            // The book is removed from the recent list of the current user; refreshPages is
            // null-safe, so removal still works without a pager.
            AccountInfo u = act.app.getEnjoyUser();
            RecentBookList.removeRecentBook(act.app, u, book);
            SortPagerAdapter.refreshPages(act.prvPagerAdapter);
        }

        @Override
        public final void onDownloadAgain(@NonNull ShelfBookItem book, @NonNull View view, @Nullable String whichTag) {
            // Only a non-null tag triggers anything. The event value is built from the default
            // library, the book's sort and its name, and is logged as "item_name" of
            // "download_again" before the same open-or-download path a tap uses.
            if (whichTag != null) {
                String value = UrlBuilder.buildUrl(
                        LibraryInfo.createDefault(), ((BookInfo.BookFile) book.getBook()).book.sort, book.book.name);
                final ShelfSortAct act = ShelfSortAct.this;
                act.logEventWithParam("download_again", "item_name", value);
                act.openOrDownloadBook(book, view);

            } else {
                // A null tag is only logged; the book is not opened.
                Logger.info("prtOnDownloadAgain(): fragTag == null");
            }
        }
    }

    /**
     * Always starts with "all" at index 0 (INDEX_ALL) and "downloaded" at index 1. These tags must
     * match the RlTab values set in onCreate and the tag checks in updateTabTitle and
     * refreshPages.
     */
    public final class TabItemList extends ArrayList<TabItem> {

        public static final int INDEX_ALL = 0;
        private static final long serialVersionUID = -3521033590027117544L;

        public TabItemList() {
            /* 固定加入 */
            this.add(new TabItem("all"));
            this.add(new TabItem("downloaded"));
        }
    }

    /**
     * Links a tab tag to its page fragment; fragment stays null until the pager instantiates that
     * page.
     */
    public final class TabItem {
        @Nullable
        public ShelfSortFrag fragment;
        @NonNull
        public final String tag;
        /* ViewPager 的 item id */
        public final int viewId;

        /**
         * Each item gets its own id derived from its tag, which getItemId reports to the pager.
         */
        public TabItem(String aTag) {
            this.tag = aTag;
            int effectsMode = ViewEffects.DEFAULT_VALUE;
            // String.hashCode depends only on the characters, so the id is stable for a tag; for
            // example "all" gives 97*961 + 108*31 + 108 = 96673. Two tags with equal hashes would
            // share an item id.
            this.viewId = aTag.hashCode();
        }
    }

    /** 下載解析完成 Callback */
    public static final class SortBookDetailTask extends DownloadProgressListener {

        /**
         * Ties the progress listener to this activity, so finishTask can cast its activity back to
         * ShelfSortAct.
         */
        public SortBookDetailTask(
                @NonNull final ShelfSortAct act, @NonNull final View anchorView) {
            super(act,  anchorView);
        }

        @Override
        @Nullable
        public final AnalyticsActivity finishTask(@NonNull ReaderSession session, @NonNull DownloadTask.Result status) {
            // The base call yields the activity or null. When an activity with a pager is
            // returned, every page is refreshed so new download state shows, and the same activity
            // is passed back to the caller.
            final ShelfSortAct act = (ShelfSortAct) super.finishTask(session, status);
            if (act != null && act.prvPagerAdapter != null) {
                SortPagerAdapter.refreshPages(act.prvPagerAdapter);
            }
            return act;
        }
    }

    /**
     * Pages are identified by tag-derived ids rather than positions, and each instantiated
     * fragment is recorded in its TabItem so other code can reach it.
     */
    public final class SortPagerAdapter extends FragmentPagerAdapter {
        @NonNull
        public final TabItemList tabItems;
        @NonNull
        public final String sort;

        public SortPagerAdapter(String sort) {
            super(ShelfSortAct.this.getSupportFragmentManager());
            this.tabItems = new TabItemList();
            this.sort = sort;
        }

        @Override
        public final int getCount() {
            AbstractCollection items = this.tabItems;
            return (items == null) ? 0 : items.size();
        }

        @Override
        public final Fragment getItem(int position) {
            // Each page is a new ShelfSortFrag whose identity travels only in its "sort" and
            // "tagVal" arguments; FragmentPagerAdapter calls this only when no fragment exists yet
            // for the item id.
            String fragTag = tabItems.get(position).tag;
            ShelfSortFrag fragment = new ShelfSortFrag();// 子頁
            Bundle args = new Bundle();
            args.putSerializable("sort", this.sort);
            args.putSerializable("tagVal", fragTag);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public final long getItemId(int position) {
            // An in-range position returns the tag hash, so the fragment manager keys fragments by
            // tag; out of range, it falls back to the position, as the base default does.
            if ((position >= 0) && (position < tabItems.size())) {
                final TabItem item = this.tabItems.get(position);
                return item.viewId;
            }
            /* FragmentPagerAdapter 預設的 getItemId() 回傳 position */
            return position;
        }

        @Override
        public final int getItemPosition(@NonNull Object object) {

            // Finds the first tab whose tag equals the fragment's tagValue, for example
            // "downloaded" gives 1. Objects that aren't ShelfSortFrag, or whose tag is unknown,
            // get POSITION_NONE.
            if (object instanceof ShelfSortFrag) {
                ShelfSortFrag frag = (ShelfSortFrag)object;

                for (int i = 0; i < this.tabItems.size(); ++i) {
                    final TabItem item = this.tabItems.get(i);
                    if (item.tag.equals(frag.tagValue)) {
                        return i;
                    }
                }
            }
            return POSITION_NONE;
        }

        @Override
        public final boolean isViewFromObject(View view, Object object) {

            // A page object matches a view only when that view is the fragment's own root view
            // (identity, not equality).
            return ((Fragment)object).getView() == view;
        }

        @NonNull
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            /* 記下該位置所建立的 Fragment */
            return this.tabItems.get(position).fragment = (ShelfSortFrag) super.instantiateItem(container, position);
        }

        /**
         * 回傳外部的 ShelfSortAct
         */
        private ShelfSortAct getOuterActivity() {
            // Lets the static refreshPages reach the enclosing activity through an adapter
            // instance.
            return ShelfSortAct.this;
        }

        /**
         * A null adapter is ignored. For each instantiated fragment with a list controller, the
         * "downloaded" page is emptied, its loadedCount reset to 0, and its data listener
         * re-registered with the shelf manager under its sortKey. Every such page, "all" included,
         * then gets notifyDataSetChanged, so the emptied list shows at once. prvIsStatChanged is
         * set even when no fragment was touched.
         */
        public static void refreshPages(@Nullable SortPagerAdapter pagerAdapter) {
            if (pagerAdapter != null) {
                ShelfSortAct act = pagerAdapter.getOuterActivity();
                Iterator<TabItem> itrItem = pagerAdapter.tabItems.iterator();

                while (itrItem.hasNext()) {
                    ShelfSortFrag frag = itrItem.next().fragment;

                    if (frag != null && frag.bookListController != null) {

                        if (frag.tagValue.equals("downloaded")) {
                            frag.bookListController.adapter.items.clear();
                            frag.loadedCount = 0;
                            if (frag.dataListener != null) {
                                act.app.getShelfManager().registerSortCallback(frag.sortKey, act, frag.dataListener);
                            }
                        }
                        frag.bookListController.adapter.notifyDataSetChanged();
                    }
                }

                act.prvIsStatChanged = true;
            }
        }
    }

    public final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(int position) {
            /* 更新右邊 Tab 選單的選取狀態 */
            ShelfSortAct act = ShelfSortAct.this;
            SortPagerAdapter pagerAdapter = act.prvPagerAdapter;

            if (pagerAdapter != null) {
                // The position comes from the pager, so it indexes the two-item tab list;
                // selecting by tag keeps the tab highlight in line with swipes as well as tab
                // clicks.
                TabItem ti = pagerAdapter.tabItems.get(position);
                act.prvTabList.setSelected(ti.tag);
            }
        }
    }

    /* 關鍵字搜尋面板的回呼 */
    public final class DownloadedBookCallback implements KeywordSearchPanel.Callbacks {

        @Override
        public final boolean isEnabled() {
            return false;
        }

        @Nullable
        @Override
        public final View createExtraView(@NonNull final ViewGroup parent, @NonNull final LayoutInflater inflater) {
            // The extra view is the shelf list row, inflated with parent only for layout params
            // (attachToRoot is false).
            return inflater.inflate(R.layout.v3_shelf_list_item_book_list, parent, false);
        }

        @Override
        public final boolean acceptKeyword(@NonNull final String keyword) {
            ShelfSortAct act = ShelfSortAct.this;
            // Downloaded ids are looked up for the current sort and the keyword, then handed to
            // the panel cast as SearchController. The keyword counts as accepted even when no
            // panel exists.
            ArrayList bookIds = act.app.getShelfManager().getDownloadedIds(act.sort, keyword);
            if (act.searchPanel != null) {
                ((SearchController) act.searchPanel).onLocalResult(bookIds);
            }
            return true;
        }

        @Override
        public final boolean bindTitle(@NonNull final TextView tv, @NonNull final BookBase book) {
            return false;
        }

        @Override
        public final void bindBookExtra(@NonNull final View btnDownload, @NonNull final BookBase book) {
            // toShelfItem can yield null, in which case no download is bound to the button.
            ShelfBookItem shelfBook = BookViewBinder.toShelfItem(book);
            if (shelfBook != null) {
                BookViewBinder.downloadBook(ShelfSortAct.this, btnDownload, shelfBook, new SortBookDetailTask(ShelfSortAct.this, btnDownload));
            }
        }

        @Override
        public final void onBookClick(@NonNull final View cover, @NonNull final BookBase book) {
            // Without a readable file, opening needs the network: offline shows a message in
            // rlMain and stops, while online goes to openOrDownloadBook. With a readable file, the
            // book is decoded locally through loadBookDetails.
            ShelfBookItem shelfBook = BookViewBinder.toShelfItem(book);
            if (shelfBook != null) {
                BookDetail aBuoy = shelfBook.getReadableBook();
                ShelfSortAct act = ShelfSortAct.this;
                if (aBuoy == null) {
                    /* 沒有網路無法開啟書 */
                    if (!Logger.isNetworkAvailable(act)) {
                        BookCoverCache.showMessage(act, (RelativeLayout) act.findViewById(R.id.rlMain), R.string.internet_connection);
                        return;
                    }
                    act.openOrDownloadBook(shelfBook, cover);
                } else {
                    act.loadBookDetails(shelfBook);
                }
            }
        }

        @Override
        public final boolean onBookLongClick(@NonNull final View cover, @NonNull final BookBase book) {
            // The long press is always consumed (returns true), even when the book can't be
            // converted or the menu helper is missing.
            ShelfBookItem shelfBook = BookViewBinder.toShelfItem(book);
            if (shelfBook != null) {
                ShelfSortAct act = ShelfSortAct.this;
                if (act.prvBookDownloadHelper != null) {
                    SortBookDetailTask task = new SortBookDetailTask(act, cover);
                    act.prvBookDownloadHelper.show(shelfBook, cover, null, task);
                }
            }
            return true;
        }
    }

    /** 送出書櫃分類頁的畫面瀏覽事件 */
    private void prvGa4InitScr() {
        // With no sort, only an error is logged and no screen view is sent. Otherwise the screen
        // name fills "[sortName]" in the template with the sort, the page category comes from
        // Tracker2.pageName, and the tracker's current screenName goes into the event before
        // default parameters are added and it is logged.
        String sortName = this.sort;
        if (sortName == null) {
            Logger.error("ShelfSortAct.prvGa4ScrView(): mSort == null");
        } else {
            int defaultSortId = StoreSortMapper.defaultSort;
            String pageName = Tracker2.formatScreenName("書櫃/[sortName]", sortName);
            String pageCate = Tracker2.pageName(this.sort);
            AnalyticsPage ap = new AnalyticsPage("app_shelf", pageCate);
            String ads = Tracker2.getInstance().screenName;
            AnalyticsEvent event
                = new AnalyticsEvent(pageName, "shelf_event",
                                     ads, "ExampleShop_channel_Android", ap, "2C");
            App2 app = this.app;
            setDefaultParameters(this.analytics, app, event);
            this.logScreen(event);
        }
    }

    @Override
    public final void onFirstResume() {

        // Retained data means the screen was rebuilt from saved state, so the view event is sent
        // only on a fresh start and not repeated.
        if (retainedData == null) {
            this.prvGa4InitScr();
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    	// Request 2 with RESULT_OK comes from the filter screen, and requests 0 or 1 come from the
    	// reader with any result. Everything else goes to super, including request 2 with a non-OK
    	// result, which fails the first test and does not match 0 or 1.
    	if (resultCode == Activity.RESULT_OK && requestCode == 2) {

            if (data != null) {
                // The three fields are copied into the existing filter object, which is final,
                // rather than replacing it.
                ShelfFilterAct2c.FilterData fd = (ShelfFilterAct2c.FilterData) data.getSerializableExtra("data");

                if (fd != null) {
                    filter.filterType = fd.filterType;
                    filter.cateId = fd.cateId;
                    filter.sortType = fd.sortType;

                    SortPagerAdapter pagerAdapter = this.prvPagerAdapter;

                    if (pagerAdapter != null) {
                        // Only pages whose fragment exists are reloaded, each with this activity
                        // so it can read the updated filter.
                        for (TabItem ti : pagerAdapter.tabItems) {
                            if (ti.fragment != null) {
                                ti.fragment.reloadBooks(pagerAdapter.getOuterActivity());
                            }
                        }
                    }
                    // The filter icon is redrawn so it reflects whether the filter is back at its
                    // zero values.
                    ImageView iv = this.findViewById(R.id.ivFilter);
                    this.prvShowIvFilterEffect(iv);
                }
            }

        } else if (requestCode == 0 || requestCode == 1) {
            // "sort" and "fid" identify the book just read. Integer.MIN_VALUE marks a missing fid,
            // and prvIsStatChanged is set only when data came back.
            String epubSort;
            int epubTopId;
		    if (data != null) {
		    	epubSort = data.getStringExtra("sort");
		    	epubTopId = data.getIntExtra("fid", Integer.MIN_VALUE);
		    	this.prvIsStatChanged = true;
			} else {
		        Logger.error("ShelfSortAct.prvOnActResultEpubPdfAct(): data == null");
		        epubSort = null;
				epubTopId = Integer.MIN_VALUE;
		    }
		    SortPagerAdapter pagerAdapter = this.prvPagerAdapter;

		    if (pagerAdapter != null) {

		    	for (TabItem ti : pagerAdapter.tabItems) {

		    		if (ti.fragment != null && ti.fragment.bookListController != null) {
                        ShelfSortAct act = pagerAdapter.getOuterActivity();

		    			// With sortType 1, each list is reloaded outright. Otherwise only the
		    			// returned book's row is rebound, and only when both extras were present.
		    			if (act.filter.sortType == 1) {
		    				ti.fragment.reloadBooks(act);

		    			} else if (epubSort != null && epubTopId != Integer.MIN_VALUE) {
							BookListController2.BookList shelfBookData = ti.fragment.bookListController.adapter.items;

							/* 書籍列表尋找相符書籍
							 * 只要 sort, topLevelId 相同就視為該書籍
							 */
							for (int i = 0; i < shelfBookData.size(); ++i) {
								// Each row's binding is inspected; rows whose binding isn't a
								// ShelfBookItem are skipped.
								BookBase bookItem = ((BookListController2.BookItem) shelfBookData.get(i)).binding;

								if (bookItem instanceof ShelfBookItem) {
									ShelfBookItem aBook = (ShelfBookItem)bookItem;
									BookInfo info = aBook.book;

									// A row matches when both its sort and its topLevelId equal
									// the returned extras; the search stops at the first match.
									if (info.sort.equals(epubSort)
                                            && info.topLevelId == epubTopId) {

										RecyclerView.LayoutManager layoutManager = ti.fragment.bookListController.recyclerView.getLayoutManager();

										if (layoutManager != null) {
											// findViewByPosition returns null for a row that isn't
											// laid out, for example one scrolled off screen; only
											// a visible matching row gets its progress rebound
											// here.
											View aView = layoutManager.findViewByPosition(i);

											if (aView != null) {
                                                ShelfBookViews.bindProgress(act, aView, aBook);
											}
										}
										break;
									}
								}
							}
		    			}
		    		}
		    	}
		    }

            // The search panel's list is refreshed after any reader return, whether or not data
            // came back.
            if (this.searchPanel != null) {
                this.searchPanel.bookList.adapter.notifyDataSetChanged();
            }
        }

        else {
        	// Other requests are logged with their codes and handed to the base class.
        	Logger.info("ShelfSortAct.onActivityResult(): super.onActivityResult()");
        	Logger.info("ShelfSortAct.onActivityResult(): requestCode = " + requestCode);
        	Logger.info("ShelfSortAct.onActivityResult(): resultCode = " + resultCode);
			super.onActivityResult(requestCode, resultCode, data);
		}
    }

    /**
     * Sets the tab title to the localized label followed by the count, for example count 5 on
     * "downloaded" becomes the downloaded label plus "(5)". A tag other than "all" or "downloaded"
     * leaves every tab unchanged.
     */
    public final void updateTabTitle(final int count, @NonNull final String tag) {
        String fmt, btnText;
        RlTab rTab;

        switch (tag) {
            case "all":
            	rTab = this.findViewById(R.id.rtAll);
                fmt = this.getStringFormatted(R.string.all_filter) + "([count])";
                btnText = fmt.replace("[count]", String.valueOf(count));
                break;

            case "downloaded":
            	rTab = this.findViewById(R.id.rtDownloaded);
	            fmt = this.getStringFormatted(R.string.downloaded) + "([count])";
	            btnText = fmt.replace("[count]", String.valueOf(count));
	            break;

            default:
                rTab = null;
                btnText = null;
                break;
        }

        if (rTab != null) {
            rTab.setTitle(btnText);
        }
    }

    public final void prvShowIvFilterEffect(@NonNull ImageView ivFilter) {
        int resId;

        // Picks one of two drawable ids: the first only when filterType and sortType are both 0,
        // otherwise the second. cateId does not affect the choice.
        if (filter.filterType == 0
                && filter.sortType == 0) {
            resId = 2131165566;
        } else {
            resId = 2131165565;
        }

        ivFilter.setImageResource(resId);
    }

    @Override
    @Nullable
    public final View getRootView() {
    	// May be null if called before setContentView has inflated rlMain.
    	return (RelativeLayout) this.findViewById(R.id.rlMain);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.act_shelf_sort);
        TextView tvActTitle;
        CoverListHolder coverListHolder;
        // A fresh start takes pageParams from the tracker singleton and the sort from the intent's
        // "sort" extra. A rebuilt screen takes both from SortState and copies the three filter
        // fields when a filter was saved.
        BaseActPresenter rcData = retainedData;
        int aCoverMode;

        if (rcData == null) {
            pageParams = Tracker2.getInstance();
            this.sort = getIntent().getStringExtra("sort");

        } else {
            SortState aRcData = (SortState) rcData;
            pageParams = aRcData.pageParams;
            this.sort = aRcData.sort;
            /* 恢復篩選狀態 */
            ShelfFilterAct2c.FilterData av = aRcData.filter;

            if (av != null) {
                this.filter.filterType = av.filterType;
                this.filter.cateId = av.cateId;
                this.filter.sortType = av.sortType;
            }
        }

        this.setupBackButton();

        // The title is set only when a sort is known; otherwise the layout's text remains.
        if (this.sort != null) {
            tvActTitle = this.findViewById(R.id.tvActTitle);
            String bookName = BookUtil.getMediaTypeName(createThemedContext(0), this.sort);

            tvActTitle.setText(bookName);
        }

        /* 封面、列表切換按鈕 */
        this.prvIvCoverList = this.findViewById(R.id.ivBookCoverOrList);
        // The holder is attached first and its state then set: 0 on a fresh start, or the retained
        // coverMode.
        coverListHolder = new CoverListHolder();
        this.prvIvCoverList.setHolder(coverListHolder);
        if (retainedData == null) {
            aCoverMode = 0;
        } else {
            aCoverMode = ((SortState)retainedData).coverMode;
        }

        this.prvIvCoverList.getHolder().state = aCoverMode;

        /* 篩選按鈕點選事件 */
        ImageView ivFilter = this.findViewById(R.id.ivFilter);
        // The icon is drawn only after the filter has been restored, so it matches the restored
        // state.
        this.prvShowIvFilterEffect(ivFilter);
        ivFilter.setOnClickListener(new app.shelf2.ShelfSortClickListener(this));
        ColorFilterEffect.apply(ivFilter, App2.PRESS_COLOR);

        /* 搜尋按鈕點選事件 */
        ImageView ivSearch = this.findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(new ShelfSortClickListener(this));
        ColorFilterEffect.apply(ivSearch, App2.PRESS_COLOR);

        /* Tab */
        RlTab rTab;
        String fmt;
        TabClickListener clickListener;
        // Each tab starts with a count of 0 until updateTabTitle runs. Its value must equal a
        // TabItem tag, or TabClickListener will find no page for it.
        rTab = this.findViewById(R.id.rtAll);
        fmt = this.getStringFormatted(R.string.all_filter) + "(0)";
        clickListener = new TabClickListener();
        rTab.setTitle(fmt);
        rTab.setValue("all");
        rTab.setOnClickListener(clickListener);
        this.prvTabList.add(rTab);

        rTab = this.findViewById(R.id.rtDownloaded);
        fmt = this.getStringFormatted(R.string.downloaded) + "(0)";
        clickListener = new TabClickListener();
        rTab.setTitle(fmt);
        rTab.setValue("downloaded");
        rTab.setOnClickListener(clickListener);
        this.prvTabList.add(rTab);

        // "all" is selected first, matching the pager's initial page 0.
        this.prvTabList.setSelected("all");

        /* ViewPager 與 FragmentPagerAdapter 的關聯 */
        ViewPager vp = this.findViewById(R.id.vpPager);
        // Without a sort no adapter is created, and setAdapter receives null.
        if (this.sort != null) {
            this.prvPagerAdapter = new SortPagerAdapter(sort);
        }
        vp.setAdapter(this.prvPagerAdapter);
        vp.addOnPageChangeListener(new PageChangeListener());

        /* 點選封面後的下載格式選單 */
        this.prvBookMenuHelper = new BookMenuHelper();
        /* 長按後的書籍選單 */
        this.prvBookDownloadHelper = new DownloadAgainHelper();
    }

    /** 離開頁面 */
    @Override
    public final void onDestroy() {
        // State is saved before super.onDestroy. coverMode is read from prvIvCoverList, which
        // onCreate always sets, and filter is stored by reference.
        SortState rcData = new SortState();
        rcData.pageParams = pageParams;
        rcData.sort = this.sort;
        rcData.coverMode = prvIvCoverList.getHolder().state;
        rcData.filter = this.filter;

        this.saveRetainData(rcData);

        super.onDestroy();
    }

    public final class TabClickListener implements
            View.OnClickListener {
        @Override
        public final void onClick(View v) {
            try {
                // The clicked view must be an RlTab; its value is looked up among the pager's
                // tags, so "downloaded" moves the pager to page 1. PageChangeListener then selects
                // the tab. An unknown tag, a missing pager or a missing ViewPager leaves
                // everything unchanged, and any exception, such as a failed cast, is logged
                // instead of thrown.
                String fragTag = ((RlTab)v).getValue();

                if (fragTag != null) {
                    ShelfSortAct act = ShelfSortAct.this;
                    SortPagerAdapter pagerAdapter = act.prvPagerAdapter;

                    if (pagerAdapter != null) {
                        int indexAll = TabItemList.INDEX_ALL;
                        int i;
                        boolean isFound = false;

                        for (i = 0; i < pagerAdapter.tabItems.size(); ++i) {
                            if (pagerAdapter.tabItems.get(i).tag.equals(fragTag)) {
                                isFound = true;
                                break;
                            }
                        }

                        // When no tag matches, the loop leaves i equal to the list size, so it is
                        // forced to -1 to skip navigation.
                        if (!isFound) {
                            i = -1;
                        }
                        if (i >= 0) {
                            final ViewPager vp = act.findViewById(R.id.vpPager);
                            if (vp != null) {
                                vp.setCurrentItem(i);
                                return;
                            }
                        }
                        return;
                    }
                }
            } catch (Exception e) {
                Logger.error("PrvOnTabClickListener.onClick(): e = " + e);
            }
        }
    }

    @Override
    public final void finishScreen() {
        // The tracker's page params are restored before the result is built. The result carries
        // the sort, the change flag and the refresh flag, and the exit animation slides the screen
        // out to the right with no enter animation.
        this.restoreScreen(pageParams);
        Intent i = new Intent();
        i.putExtra("sort", sort);
        i.putExtra("isStatChanged", prvIsStatChanged);
        i.putExtra("refreshFlag", isFref);
        int enterAnim = 0;
        int exitAnim = R.anim.translate_out_to_right_500;
        Logger.finishWithResult(this, enterAnim, exitAnim, i);
    }

    /**
     * Returns silently while an earlier load is running or when the book has no readable file.
     * Otherwise it shows the wait dialog, sets the lock, and runs a BookDecodeTask on a session
     * for the current user; only a BookLoadCallback outcome releases the lock.
     */
    public final void loadBookDetails(@NonNull final ShelfBookItem book) {
        String hintMsg;
        /* 下載過程鎖定操作 */
        if (this.prvLoadingFlag) return;

        BookInfo.BookFile aFile = book.getReadableBook();
        if (aFile == null) return;

        hintMsg = this.getStringFormatted(R.string.please_wait_a_moment);
        this.prvLoadingDialog.showProgressDialog(this, hintMsg);
        this.prvLoadingFlag = true;
        final App2 app = this.app;
        AccountInfo user = app.getEnjoyUser();
        LibraryInfo lib = LibraryInfo.createDefault();
        prvLoadBookDetailsTask = new BookLoadCallback(this, lib, user);
        ReaderSession session = new ReaderSession(app, user, aFile);
        new BookDecodeTask(book, prvLoadBookDetailsTask).execute(session);
    }

    /**
     * When both epub and udf files exist, the book and cover are parked on the format menu, and
     * helper.book is set only if show() returns true. Otherwise the book opens directly with the
     * file from getBook() and the screen is marked changed.
     */
    public final void openOrDownloadBook(@NonNull ShelfBookItem book, @NonNull View cover) {
        /* 兩種格式皆有時，先讓使用者選擇下載格式 */
        if (book.epubFile != null && book.udfFile != null) {
            BookMenuHelper helper = this.prvBookMenuHelper;
            if (helper != null) {
                helper.pendingBook = book;
                helper.pendingView = cover;
                if (helper.show()) {
                    helper.book = book;
                }
            }

        } else {
            BookViewBinder.openBook(book, book.getBook(), cover, this, new SortBookDetailTask(this, cover));
            this.prvIsStatChanged = true;
        }
    }
}
