/*
 * Shows one sort category of the user's shelf as a swipe-refreshable book list inside a tab of
 * ShelfSortAct. createView reads the "sort" and "tagVal" arguments, builds the list controller and
 * a ShelfDataListener, and posts a ShelfSortTaskRunnable once the view is ready. The shelf manager
 * then calls ShelfDataListener.onResult with the full list for the sort key, and only the tail
 * past loadedCount is filtered, optionally sorted and appended to the list. BookListCallback
 * supplies item layouts, binding and click handling for the controller, and RefreshListener resets
 * every tab and asks the shelf manager to reload.
 */
package com.galmebex.dp.books.android.shelf;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.readlib.v3.view.ImageViewBookCoverOrList;
import com.galmebex.readlib.v3.view.SwipeRefreshLayoutEx;

import app.ui.AnalyticsActivity;
import app.ui.BaseFragment;
import app.ui.WeakFragmentRef;
import app.model2.BookBase;
import app.book.BookInfo;
import app.book.ui.BookCoverCache;
import app.book.ui.BookUtil;
import app.book.ui.NoInternetView;
import app.booklist.BookListController2;
import app.shelf.ShelfBookItem;
import app.shelf.ShelfBookList;
import app.shelf.history.RecentBookList;
import app.shelf.ui.BookAccessChecker;
import app.shelf.ui.ShelfBookViews;
import view.effects.ViewEffects;
import app.util3.Logger;
import binder.BookViewBinder;
import account.AccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;

public class ShelfSortFrag extends BaseFragment<AnalyticsActivity<?, ?>> {
    /**
     * Category key from the "sort" argument, used to look up the shelf manager's list and to
     * register the data listener.
     */
    public String sortKey;
    /**
     * Tab tag from the "tagVal" argument; the value "downloaded" makes onResult drop books with no
     * readable copy and enables the empty-view message.
     */
    public String tagValue;
    // view
    @Nullable public BookListController2 bookListController;
    @Nullable public SwipeRefreshLayoutEx refreshLayout;
    // data
    public int loadedCount;
    @Nullable public ShelfDataListener dataListener;


    @NonNull
    @Override
    public final View createView(@NonNull final AnalyticsActivity act2c, @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final ShelfSortAct act = (ShelfSortAct) act2c;
        final View fragView = inflater.inflate(R.layout.frag_shelf_sort, container, false);
        // get arguments
        final Bundle argBundle = getArguments();
        // Fails with a NullPointerException here if the fragment was created without an argument
        // bundle.
        Objects.requireNonNull(argBundle);
        sortKey = argBundle.getString("sort");
        tagValue = argBundle.getString("tagVal");
        // view
        refreshLayout = fragView.findViewById(R.id.srlRefresh);
        refreshLayout.setColorSchemeResources(R.color.C1);
        refreshLayout.setOnRefreshListener(new RefreshListener());

        // book list
        final int bookListCols =
                BookUtil.getCoverColumns(fragView.getContext(), sortKey);
        // The third argument is true only for the "N" sort key.
        bookListController = new BookListController2(
                act, fragView.findViewById(R.id.rvBookList), "N".equals(sortKey),
                bookListCols, false, true, new BookListCallback());
        // Starts the adapter from an empty state before any data arrives.
        bookListController.adapter.reset();

        // Created after bookListController, which onResult depends on to deliver books.
        dataListener = new ShelfDataListener(this);

        postWhenViewReady(new ShelfSortTaskRunnable(this, act));

        // check internet connection
        if (!Logger.isNetworkAvailable(act)) {
            fragView.findViewById(R.id.rlNoInternetContainer).setVisibility(View.VISIBLE);
            NoInternetView.show(fragView);
        }

        return fragView;
    }



    /**
     * Empties the list and resets loadedCount, so the next onResult starts from index 0 and
     * delivers the whole list. Re-registers the listener for sortKey, then redraws the emptied
     * adapter. Does nothing if the view was never created.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void reloadBooks(@NonNull final ShelfSortAct act) {
        if (bookListController != null) {
            bookListController.adapter.items.clear();
            loadedCount = 0;
            if (dataListener != null) {
                act.app.getShelfManager().registerSortCallback(
                        sortKey, act, dataListener);
            }
            bookListController.adapter.notifyDataSetChanged();
        }
    }


    @Override
    public final void onDestroyView() {
        // Removes the data listener from the sort's info list before the view goes away, so later
        // results are no longer sent to this fragment's listener.
        final ShelfSortAct act = (ShelfSortAct) getHostActivity();
        if (act != null && dataListener != null) {
            final DownloadedInfoList infoList =
                    ((App) act.app).getShelfManager().getInfoListBySort(sortKey);
            if (infoList != null) {
                infoList.listeners.remove(dataListener);
            }
        }
        super.onDestroyView();
    }




    /**
     * Static, so it captures no fragment instance; it reaches the fragment and activity only
     * through fragRef, which lets it outlive or miss the view safely.
     */
    public static final class ShelfDataListener extends ShelfCategoryLoader.ShelfCategoryCallback {
        @NonNull public final FragmentRef fragRef;



        /**
         * Passes sortKey to the superclass, which logs it as categoryName; the fragment's sortKey
         * must already be set, as it is in createView.
         */
        public ShelfDataListener(final ShelfSortFrag frag) {
            super(frag.sortKey);
            fragRef = new FragmentRef(frag);
        }



        // from ShelfCategoryCallback
        @Override
        public void onResult(@NonNull final DownloadedInfoList allList, final boolean reset) {
            // Null when the fragment or activity cannot be resolved, in which case the result is
            // dropped.
            final WeakFragmentRef.RefPair refPair = fragRef.getRef2(false);
            if (refPair == null) {
                Logger.error("onDataArrived(): ref == null (" + categoryName + ")");
                return;
            }
            final ShelfSortAct act = (ShelfSortAct) refPair.activity;
            final ShelfSortFrag frag = (ShelfSortFrag) refPair.fragment;
            if (frag.bookListController == null) return;

            final ShelfBookList newList;
            // generate new book list
            try {
                // Takes only the entries not yet delivered; for example with loadedCount 10 and 25
                // entries it converts indices 10 to 24. If the conversion throws, loadedCount
                // stays unchanged and nothing is shown.
                newList = ShelfBookList.fromBookList(
                        allList.subList(frag.loadedCount, allList.size()));
            } catch (Exception e) {
                Logger.error("onDataArrived(): e = " + e);
                Logger.error("onDataArrived(): mSort = " + categoryName);
                return;
            }

            // Set to the full size before filtering, so entries removed below are not offered
            // again on the next call.
            frag.loadedCount = allList.size();

            // 刪除尚未 download 的書
            if (frag.tagValue.equals("downloaded")) {
                // Walks backwards so that removing index i does not shift entries still to be
                // visited.
                for (int i = newList.size() - 1; i >= 0; --i) {
                    final ShelfBookItem book = newList.get(i);
                    if (book.getReadableBook() == null) {
                        newList.remove(i);
                    }
                }
            }
            final App app = act.app;
            // 單刊 filter. 刊別 filter
            if (app.getShelfManager().loadState != 1 &&
                    act.filter.filterType == 1 && act.filter.cateId != null)
                for (int i = newList.size() - 1; i >= 0; --i) {
                    final ShelfBookItem book = newList.get(i);
                    final BookInfo bookInfo = book.book;
                    boolean removeBook = true;
                    switch (bookInfo.sort) {
                        case "M":
                        case "B":
                            removeBook = !act.filter.cateId.equals(bookInfo.maincategoryId);
                            break;
                        case "N":
                            removeBook = !act.filter.cateId.equals(bookInfo.subcategoryId);
                            break;
                    }
                    if (removeBook) {
                        newList.remove(i);
                    }
                }

            // 排序
            if (app.getShelfManager().loadState != 1 &&
                    act.filter.sortType == 1) {
                Collections.sort(newList, new BookComparator(app));
            }

            // ================== 將資料送到 view ==================
            frag.bookListController.updateBooks(new ArrayList<>(newList), reset);
            // 更新 empty view
            final int bookCount = frag.bookListController.adapter.countBooks();
            final View fragView = frag.getView();
            if (fragView != null) {
                final View emptyContainer = fragView.findViewById(R.id.rlEmptyBookContainer);
                // With books, the empty message fades out and only the list stays swipeable; with
                // none, the empty message is shown only on a non-reset "downloaded" tab, and
                // otherwise the views are left as they are.
                if (bookCount != 0) {
                    if (emptyContainer.getVisibility() == View.VISIBLE) {
                        ViewEffects.fadeOutWithEnd(emptyContainer, null);
                    }
                    final int[] array = new int[]{R.id.rvBookList};
                    SwipeRefreshLayoutEx srl = frag.refreshLayout;
                    if (srl == null) {
                        Logger.error("prvSrlSetSwipeableChildren(): mSrlRefresh == null");
                    } else {
                        srl.setSwipeableChildren(array);
                    }
                } else if (!reset && frag.tagValue.equals("downloaded")) {
                    if (emptyContainer.getVisibility() != View.VISIBLE) {
                        ViewEffects.fadeIn(-1L, emptyContainer);
                    }
                    final int[] array = new int[]{R.id.rlEmptyBookContainer};
                    SwipeRefreshLayoutEx srl = frag.refreshLayout;
                    if (srl == null) {
                        Logger.error("prvSrlSetSwipeableChildren(): mSrlRefresh == null");
                    } else {
                        srl.setSwipeableChildren(array);
                    }
                }
            }
            // The tab title receives the adapter's total count, not the size of this batch.
            act.updateTabTitle(bookCount, frag.tagValue);
        }
    }



    /**
     * Inner class, so every call reads the current host activity and outer fields; methods fall
     * back to defaults when the activity is gone.
     */
    public final class BookListCallback implements BookListController2.DynaRequestHolder {
        @Nullable
        @Override
        public View createHeaderView(@NonNull final LayoutInflater inflater,
                                     @NonNull final ViewGroup parent) {
            return null;
        }

        @Override
        public void onHeaderBind(@NonNull final View holder) {

        }

        @Override
        public boolean isLoading() {
            // Reports the info list's loaded_ flag for sortKey, or false when there is no activity
            // or no list.
            boolean result = false;
            final ShelfSortAct act = (ShelfSortAct) getHostActivity();
            if (act != null) {
                App app = (App) act.app;
                final DownloadedInfoList infoList = app.getShelfManager().getInfoListBySort(sortKey);
                if (infoList != null) {
                    result = infoList.loaded_;
                }
            }
            return result;
        }

        @Override
        public boolean hasMoreItems() {
            // Reads the same loaded_ flag as isLoading, with false as the fallback.
            boolean result = false;
            final ShelfSortAct act = (ShelfSortAct) getHostActivity();
            if (act != null) {
                App app = (App) act.app;
                final DownloadedInfoList infoList = app.getShelfManager().getInfoListBySort(sortKey);
                if (infoList != null) {
                    result = infoList.loaded_;
                }
            }
            return result;
        }

        @Override
        public void loadMore() {

        }

        @Override
        public boolean hasHeader() {
            return false;
        }

        @Override
        public boolean showMediaIcon(@NonNull BookBase baseBook) {
            if (baseBook instanceof ShelfBookItem) {
                // Assumes getBook() of a shelf item is a BookInfo.BookFile; any other BookBase is
                // logged and gets no media icon.
                return ((BookInfo.BookFile) ((ShelfBookItem) baseBook).getBook()).book.extraMedia;
            }
            Logger.error("PrvRvBookListCtlDynaReqHolder.hasMedia(): !(baseBook instanceof ShelfBook2c)");
            Logger.error("PrvRvBookListCtlDynaReqHolder.hasMedia(): baseBook.getClass().getName() = " +
                    baseBook.getClass().getName());
            Logger.error("PrvRvBookListCtlDynaReqHolder.hasMedia(): baseBook = " + baseBook);
            return false;
        }

        @Override
        public int getCoverMode() {
            // Returns the state of the activity's cover/list toggle view, or 0 when the activity
            // or view is missing.
            int result = 0;
            final ShelfSortAct act = (ShelfSortAct) getHostActivity();
            if (act != null) {
                ImageViewBookCoverOrList bcolView = act.prvIvCoverList;
                if (bcolView != null) {
                    result = bcolView.getHolder().state;
                }
            }
            return result;
        }

        @Override
        public int getTopPadding() {
            return 0;
        }

        @Override
        public int getBottomPadding() {
            // Adds margin_26 of bottom padding only in cover mode 1; other modes, or a missing
            // toggle view, get 0.
            int result = 0;
            final ShelfSortAct act = (ShelfSortAct) getHostActivity();
            if (act != null) {
                ImageViewBookCoverOrList bcolView = act.prvIvCoverList;
                int coverMode = bcolView != null ? bcolView.getHolder().state : 0;
                if (coverMode == 1) {
                    result = act.getDimenPixelSize(R.dimen.margin_26);
                }
            } else {
                Logger.error("ShelfSortFrag.PrvRvBookListCtlDynaReqHolder.paddingBottom(): act == null");
            }
            return result;
        }

        @Override
        public boolean bindTitle(@NonNull TextView view, @NonNull BookBase baseBook) {
            return false;
        }

        @Nullable
        @Override
        public SpannableString formatTitle(@NonNull String title) {
            return null;
        }

        @Nullable
        @Override
        public View createCustomItemView(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
            return inflater.inflate(R.layout.v3_shelf_list_item_book_cover, parent, false);
        }

        @Override
        public boolean onBookLongClick(@NonNull View itemView, @NonNull BookBase baseBook) {
            // Consumes the long click for any shelf item while the activity exists, even when no
            // download helper is set and nothing is shown.
            final ShelfSortAct act = (ShelfSortAct) getHostActivity();
            if (act != null && baseBook instanceof ShelfBookItem) {
                if (act.prvBookDownloadHelper != null) {
                    final ShelfSortAct.SortBookDetailTask dlTask = new ShelfSortAct.SortBookDetailTask(act, itemView);

                    act.prvBookDownloadHelper.show((ShelfBookItem) baseBook, itemView, tagValue, dlTask);
                }
                return true;
            }
            return false;
        }
        @Override
        public void onBookClick(@NonNull View itemView, @NonNull BookBase baseBook) {
            final ShelfSortAct act = (ShelfSortAct) getHostActivity();
            if (baseBook instanceof ShelfBookItem && act != null) {
                final ShelfBookItem shelfBook = (ShelfBookItem) baseBook;
                // Clicks are ignored while BookAccessChecker finds a task for this book.
                if (BookAccessChecker.findTask(shelfBook) != null) return;

                // A book with no readable copy needs the network to be opened or downloaded;
                // otherwise its details are loaded directly.
                if (shelfBook.getReadableBook() == null) {
                    if (!Logger.isNetworkAvailable(act)) {
                        BookCoverCache.showMessage(act, act.findViewById(R.id.rlMain), R.string.internet_connection);
                        return;
                    }
                    act.openOrDownloadBook(shelfBook, itemView);
                } else {
                    act.loadBookDetails(shelfBook);
                }
            }
        }

        @Nullable
        @Override
        public View createItemView(@NonNull ViewGroup parent,
                                   @NonNull LayoutInflater inflater,
                                   int showInSameRow) {
            // Same list-row layout whatever showInSameRow is.
            return inflater.inflate(R.layout.v3_shelf_list_item_book_list, parent, false);
        }

        @Override
        public void bindCoverExtra(@NonNull View itemView, @NonNull BookBase baseBook) {
            final ShelfSortAct act = (ShelfSortAct) getHostActivity();
            if (act == null) {
                Logger.error("PrvRvBookListCtlDynaReqHolder.onBindViewHolderBookCover(): act == null");
                return;
            }
            // Only shelf items get the download row and progress; the expiration label is hidden
            // and the highlight set for every item.
            if (baseBook instanceof ShelfBookItem) {
                ShelfBookViews.bindDownloadRow(itemView, (ShelfBookItem) baseBook,
                        new ShelfSortAct.SortBookDetailTask(act, itemView),
                        false);
                ShelfBookViews.bindProgress(act, itemView, (ShelfBookItem) baseBook);
            }

            itemView.findViewById(R.id.tvExpiration).setVisibility(View.GONE);
            // set pressed highlight
            BookUtil.setPressHighlight(itemView, 0,
                    ContextCompat.getColor(act, R.color.C1_pressed_light));
        }

        @Override
        public void bindBookExtra(@NonNull View itemView, @NonNull BookBase baseBook) {
            final ShelfSortAct act = (ShelfSortAct) getHostActivity();
            if (act == null) {
                Logger.error("PrvRvBookListCtlDynaReqHolder.onBindViewHolderBookList(): act == null");
                return;
            }
            // Author, translator and publisher are each bound with their own label string after
            // the common book fields.
            if (baseBook instanceof ShelfBookItem) {
                final ShelfSortAct.SortBookDetailTask detailTask
                        = new ShelfSortAct.SortBookDetailTask(act, itemView);

                BookViewBinder.bindBook(act, itemView, (ShelfBookItem) baseBook, detailTask);
                final BookInfo book = ((ShelfBookItem) baseBook).book;
                BookViewBinder.bindField(act, itemView, R.id.tvAuth, book.getAuth(), R.string.author);
                BookViewBinder.bindField(act, itemView, R.id.tvTranslator, book.translator, R.string.translator);
                BookViewBinder.bindField(act, itemView, R.id.tvPublisher, book.publisher, R.string.publisher);
            }
            // set pressed highlight
            BookUtil.setDefaultPressHighlight(act, itemView);
        }
    }





    /**
     * Resets every fragment in the pager's tabs, not only this one, because one shelf reload feeds
     * all sort categories.
     */
    public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            SwipeRefreshLayoutEx srl = refreshLayout;
            if (srl == null) {
                Logger.error("prvSetRefreshing(): mSrlRefresh == null");
            } else {
                // The spinner is stopped at once; progress is not tied to the reload.
                srl.setRefreshing(false);
            }
            final ShelfSortAct act = (ShelfSortAct) getHostActivity();
            if (act == null) {
                Logger.error("PrvOnRefreshListener.onRefresh(): act == null");
                return;
            }

            // clear book list and request data
            final ShelfSortAct.SortPagerAdapter adapter = act.prvPagerAdapter;
            if (adapter != null) {
                for (ShelfSortAct.TabItem mTab : adapter.tabItems) {
                    final ShelfSortFrag frag = mTab.fragment;
                    if (frag != null) {
                        if (frag.bookListController != null) {
                            frag.bookListController.adapter.reset();
                        }
                        // Back to 0 so the next result for each tab is delivered from the start of
                        // the list.
                        frag.loadedCount = 0;
                        // update tab text
                        String tagVal = frag.tagValue;
                        act.updateTabTitle(0, tagVal);

                    }
                }
            }
            // Reload is requested after all tabs are cleared, so results arrive into empty
            // adapters.
            act.app.getShelfManager().reloadShelfCateData();
            act.isFref = true;

            final View fragView = getView();
            if (fragView == null) {
                Logger.error("PrvOnRefreshListener.onRefresh(): fragView == null");
                return;
            }

            // 如果沒網路則立刻秀出來
            if (Logger.isNetworkAvailable(act)) {
                final NoInternetRunnable onEnd = new NoInternetRunnable(fragView);
                final View noInternetView = fragView.findViewById(R.id.rlNoInternet);
                if (noInternetView == null) {
                    Logger.error("RlNoInternetCtl.show(): rootView == null");
                } else if (noInternetView.getVisibility() == View.VISIBLE) {
                    ViewEffects.animateWithEnd(noInternetView, -1L, onEnd, R.anim.translate_out_to_top_500);
                }
            } else {
                NoInternetView.show(fragView);
            }

        }

        /**
         * Holds the fragment view so the end-of-animation callback can change
         * rlNoInternetContainer's visibility.
         */
        final class NoInternetRunnable implements Runnable {
            final View view;

            public NoInternetRunnable(View view) {
                this.view = view;
            }

            @Override
            public void run() {
                view.findViewById(R.id.rlNoInternetContainer).setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Orders shelf items by the position of their topLevelId in the user's RecentBookList, ranked
     * ids first; when neither is ranked it falls back to pid order.
     */
    public static final class BookComparator implements Comparator {
        @NonNull public final AccountInfo sortSettings;
        @NonNull public final RecentBookList categoryRanker;



        /**
         * Reads the user and loads that user's ranking from preferences once, so one comparator
         * gives a consistent order for a whole sort.
         */
        public BookComparator(final App app) {
            sortSettings = app.getEnjoyUser();
            categoryRanker = new RecentBookList();
            categoryRanker.loadFromPref(app, sortSettings);
        }



        // from Comparator
        @Override
        public int compare(final Object obj1, final Object obj2) {
            final ShelfBookItem sb1 = (ShelfBookItem) obj1;
            final ShelfBookItem sb2 = (ShelfBookItem) obj2;
            final String userId = sortSettings.userId;
            Integer idx1 = categoryRanker.indexOf(sb1.book.topLevelId, userId);
            int idx2 = categoryRanker.indexOf(sb2.book.topLevelId, userId);
            // Both unranked: ascending pid. Otherwise an unranked side becomes Integer.MAX_VALUE,
            // so with indices 2 and -1 the comparison is 2 against MAX_VALUE and the ranked book
            // goes first.
            if (idx1 < 0 && idx2 < 0) {
                final Integer pid1 = sb1.book.pid;
                final Integer pid2 = sb2.book.pid;
                return pid1.compareTo(pid2);
            } else {
                if (idx1 < 0) idx1 = Integer.MAX_VALUE;
                if (idx2 < 0) idx2 = Integer.MAX_VALUE;
                return idx1.compareTo(idx2);
            }
        }
    }  // BookComparator






    /**
     * Fixes the activity and fragment types so the listener's getRef2 result can be cast to
     * ShelfSortAct and ShelfSortFrag.
     */
    public static final class FragmentRef extends WeakFragmentRef<ShelfSortAct, ShelfSortFrag> {
        public FragmentRef(final ShelfSortFrag frag) {
            super(frag);
        }
    }



}
