/*
 * Drives a RecyclerView grid of books whose rows are BookItem entries in the adapter's BookList:
 * optional top and bottom padding rows, an optional header, book rows and a trailing loading row.
 * The Holder supplies views, padding sizes, the cover mode and click handling. Scrolling near the
 * end asks the holder to loadMore, and the next page comes back through updateBooks, which merges
 * it in front of the loading row and notifies the adapter. Covers come from BitmapDrawableCache or
 * are downloaded on a single low-priority executor by CoverDownloadTask. The task writes a cover
 * back only to the item's last bound view, and only when that view's recorded cover URL still
 * matches. Loading and has-more state live either in the controller's own ScrollState or, for a
 * DynaRequestHolder, in the holder.
 */
package app.booklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;

import app.book.ui.BitmapDrawableCache;
import app.book.ui.BookCoverCache;
import app.book.ui.BookUtil;
import app.book.ui.ItemViewHolder;
import app.book.ui.ScrollState;
import app.cover.BookCoverDownloadTask;
import app.cover.ContextTask;
import app.lib.SlotBinding;
import app.model.StatusMessage;
import app.model2.BookBase;
import app.model2.BookWithSubtitle;
import app.ui.AnalyticsActivity;
import app.util3.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import view.effects.ViewEffects;

/**
 * <p>Support:</p>
 *
 * <ol>
 *     <li>{@link RecyclerView} uses a {@link GridLayoutManager}.</li>
 *     <li>Load book cover from server.</li>
 *     <li>Load more book when user scrolls to the end of list.</li>
 *     <li>There is a customize header in the content.</li>
 *     <li>Give top and bottom padding to the content.</li>
 * </ol>
 */
public final class BookListController2 {

    /**
     * The list this controller configures in its constructor with the adapter, grid layout
     * manager, span lookup and scroll listener.
     */
    @NonNull
    public final RecyclerView recyclerView;

    /**
     * Column count. The GridLayoutManager receives it once in the constructor, while SpanLookup,
     * getRowPositions and the scroll listener read the current value on each call.
     */
    public int spanCount;
    /**
     * When true, onScrolled never calls holder.loadMore, whatever the loading state.
     */
    public final boolean scrollLoadDisabled;
    /**
     * When true, cover binding always shows a fixed-size placeholder and starts a
     * BookCoverDownloadTask, bypassing the cache, CoverDownloadTask and alignment path.
     */
    public final boolean fixedCover;

    /**
     * Supplies item views, padding sizes, cover mode, title formatting and click handling, and
     * receives loadMore requests.
     */
    @NonNull
    public final Holder holder;
    /**
     * Controller-owned loading state, null when the holder is a DynaRequestHolder. onScrolled
     * reads its enabled flag as "loading" and visible as "has more"; updateBooks clears enabled
     * and sets visible from hasMore.
     */
    @Nullable
    public final ScrollState dynaReqCtl;

    /**
     * When true, useBookCover returns false for view types 2 and 5, so loadCover takes the
     * fitCoverImage path with the 110 width instead of sizeCoverForWidth.
     */
    public final boolean noCover;

    /**
     * Single-thread executor shared by all cover downloads; reset replaces it, and createExecutor
     * yields null if the pool cannot be built.
     */
    @Nullable
    public ExecutorService executor;

    @NonNull
    public final AnalyticsActivity<?, ?> host;

    /**
     * Created and attached in the constructor; its items list starts empty until reset rebuilds
     * the fixed rows.
     */
    @NonNull
    public final BookListAdapter adapter;

    public BookListController2(@NonNull AnalyticsActivity host, @NonNull RecyclerView recyclerView, boolean noCover,
            int spanCount, boolean scrollLoadDisabled, boolean fixedCover, @NonNull Holder holder) {
        this.host = host;
        this.recyclerView = recyclerView;
        this.noCover = noCover;
        this.spanCount = spanCount;
        this.scrollLoadDisabled = scrollLoadDisabled;
        this.fixedCover = fixedCover;
        this.holder = holder;
        // Downloads queued before the first reset run on this executor; reset later shuts it down
        // and makes another.
        executor = createExecutor();
        // A holder with its own request control reports the loading state itself.
        if (holder instanceof DynaRequestHolder) {
            dynaReqCtl = null;
        } else {
            // Without a DynaRequestHolder the controller tracks loading itself: updateBooks writes
            // this state and onScrolled reads it.
            dynaReqCtl = new ScrollState();
        }
        adapter = new BookListAdapter();
        recyclerView.setAdapter(adapter);
        // The layout manager is built on a themed context from the host and on the span count as
        // it is now; SpanLookup then decides how many columns each row spans.
        GridLayoutManager manager = new GridLayoutManager(host.createThemedContext(0), this.spanCount);
        manager.setSpanSizeLookup(new SpanLookup());
        recyclerView.setLayoutManager(manager);
        // The adapter's listener both triggers loadMore near the end and, through its superclass,
        // preloads covers for upcoming rows.
        recyclerView.addOnScrollListener(adapter.scrollListener);
    }

    /**
     * Book-cover types are sized with BookUtil.sizeCoverForWidth; other types are fitted to the
     * 110 width with a height of that width times the factor. The boolean is whatever those
     * helpers return, and onBindViewHolder treats false as "no cover shown", falling back to a
     * placeholder and a download.
     */
    public static boolean loadCover(BookListController2 controller, int itemViewType, ImageView ivBookCover, BitmapDrawable drawable) {
        if (controller.useBookCover(itemViewType)) {
            return BookUtil.sizeCoverForWidth(ivBookCover, drawable);
        } else {
            int coverWidth = getCoverWidth(ivBookCover.getContext());
            return BookUtil.fitCoverImage(ivBookCover, drawable, coverWidth, 1.4090908765792847);
        }
    }

    /**
     * Pixel width of the book_cover_width_110 dimension, used for covers of types that are not
     * book-cover types.
     */
    public static int getCoverWidth(@NonNull Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.book_cover_width_110);
    }

    /**
     * One worker thread at priority 1, Thread's minimum, so downloads run one after another in
     * queue order without competing with the UI thread. Any exception while building the pool is
     * logged and null is returned.
     */
    @Nullable
    public static ExecutorService createExecutor() {
        try {
            return Executors.newFixedThreadPool(1, new ThreadFactory() {
                @Override
                public final Thread newThread(@NonNull Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    thread.setPriority(1);
                    return thread;
                }
            });
        } catch (Exception e) {
            Logger.error("prvNewExeService(): e = " + e);
            return null;
        }
    }

    /**
     * Aligns the padding rows with the holder's current sizes. A positive top padding ensures a
     * type 7 row at index 0 and a positive bottom padding a type 8 row at the end, while zero
     * removes the row. Adding does nothing when the row already exists. The whole list is
     * refreshed because rows may have shifted at either end.
     */
    @SuppressLint("NotifyDataSetChanged")
    public final void updatePaddingItems() {
        if (holder.getTopPadding() > 0) {
            BookList.addPaddingItem(adapter.items, 7);
        } else {
            BookList.removePaddingItem(adapter.items, 7);
        }
        if (holder.getBottomPadding() > 0) {
            BookList.addPaddingItem(adapter.items, 8);
        } else {
            BookList.removePaddingItem(adapter.items, 8);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Types 2 and 5 follow noCover, returning true unless it is set. Types 7 and 8 log and return
     * false, and every other type returns true. For example, type 3 gives true regardless of
     * noCover.
     */
    public final boolean useBookCover(int itemViewType) {
        if (itemViewType != 2 && itemViewType != 5) {
            if (itemViewType != 7 && itemViewType != 8) {
                return true;
            }
            Logger.error("prvUseBookCover88(): itemViewType = " + itemViewType);
            return false;
        }
        return !noCover;
    }

    /**
     * Receives the next page of books; the merge runs under the items lock, and any exception is
     * logged rather than thrown.
     */
    public final void updateBooks(@NonNull ArrayList books, boolean hasMore) {
        // Clearing enabled tells onScrolled that loading has finished; visible records whether
        // another page exists.
        if (dynaReqCtl != null) {
            dynaReqCtl.enabled = false;
            dynaReqCtl.visible = hasMore;
        }
        synchronized (adapter.items) {
            try {
                // The count is taken before the merge. The new books start at the last loading
                // item, or at the old end when there is none.
                int itemCount = adapter.getItemCount();
                int start = itemCount;
                for (int i = itemCount - 1; i >= 0; --i) {
                    if (adapter.items.get(i).type == 4) {
                        start = i;
                        break;
                    }
                }
                // Example: items [7, 0, 4, 8] with three books give itemCount 4 and start 2. After
                // the merge the list is [7, 0, 1, 1, 1, 4, 8], so added is 3.
                BookList.mergeBooks(adapter.items, adapter.wrapBooks(books));
                int added = adapter.items.size() - itemCount;
                if (!hasMore) {
                    // Without more pages the loading row, now right after the new books, is
                    // dropped.
                    BookList.removeLoadingItem2(adapter.items);
                }
                // Continuing the example with hasMore false, the loading row is removed, size
                // becomes 6 and removed is 4 + 3 - 6 = 1. With hasMore true, removed is 0.
                int removed = itemCount + added - adapter.items.size();
                // An empty list falls back to a full refresh. Otherwise the new rows are reported
                // as inserted, and the preload flag is cleared so newly added covers can be
                // preloaded.
                if (adapter.items.size() == 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    // The inserted range covers exactly the added books, followed by the removed
                    // loading row if any.
                    adapter.notifyItemRangeInserted(start, added);
                    if (removed > 0) {
                        // In the example the loading row sat at 2 + 3 = 5 after the insert, which
                        // is the position reported here.
                        adapter.notifyItemRemoved(start + added);
                    }
                    adapter.scrollListener.stopped = false;
                }
            } catch (Exception e) {
                Logger.error("RvBookListCtlDynaRequest.BookListAdpt.update(): e = " + e);
            }
        }
    }

    /**
     * getCoverMode 0 selects the grid view types 2 and 5, and any other value the list types 3 and
     * 6. bindTitle returns true when it has set the title itself, and formatTitle may return null
     * for plain text. createHeaderView, createCustomItemView and createItemView may return null to
     * fall back to built-in views.
     */
    public interface Holder {
        boolean onBookLongClick(@NonNull View itemView, @NonNull BookBase book);

        void bindBookExtra(@NonNull View itemView, @NonNull BookBase book);

        int getCoverMode();

        void onBookClick(@NonNull View itemView, @NonNull BookBase book);

        boolean bindTitle(@NonNull TextView tvBookName, @NonNull BookBase book);

        @Nullable
        SpannableString formatTitle(@NonNull String title);

        int getBottomPadding();

        boolean hasHeader();

        void onHeaderBind(@NonNull View headerView);

        @Nullable
        View createHeaderView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

        @Nullable
        View createCustomItemView(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater);

        int getTopPadding();

        boolean showMediaIcon(@NonNull BookBase book);

        void loadMore();

        void bindCoverExtra(@NonNull View itemView, @NonNull BookBase book);

        @Nullable
        View createItemView(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater, int viewType);
    }

    /**
     * When the holder is one of these, the controller keeps no ScrollState, and onScrolled asks
     * isLoading and hasMoreItems instead.
     */
    public interface DynaRequestHolder extends Holder {
        boolean hasMoreItems();

        boolean isLoading();
    }

    /**
     * Stored row types are 7 top padding, 0 header, 1 book, 4 loading and 8 bottom padding;
     * BookItem.getViewType turns 1 and 4 into mode-specific view types. addPaddingItem,
     * removePaddingItem and mergeBooks lock on the list they are given.
     */
    public final class BookList extends ArrayList<BookItem> {

        public static final int firstIndex = 0;
        private static final long serialVersionUID = -4033793040944070667L;

        public BookList() {

        }

        /**
         * <p>Do not execute directly. call {@link BookListAdapter#reset()} instead.</p>
         */
        public void rebuild() {

            // Rows are laid out in the order top padding, header, loading, bottom padding, so with
            // both paddings and a header the list is [7, 0, 4, 8]. The loading row is always
            // present, which gives mergeBooks its insertion point.
            this.clear();

            if (holder.getTopPadding() > 0) {
                add(new BookItem(7, null));
            }
            if (holder.hasHeader()) {
                add(new BookItem(0, null));
            }
            add(new BookItem(4, null));
            if (holder.getBottomPadding() > 0) {
                add(new BookItem(8, null));
            }
        }

        /**
         * <p>Remove the loading item.</p>
         */
        public static void removeLoadingItem2(@NonNull BookList list) {
            try {
                // The scan runs from the end, so the last loading row is removed and only that
                // one. If none is found it logs and leaves the list unchanged.
                int idx = list.size();
                while (--idx >= 0) {
                    if (list.get(idx).type == 4) {
                        list.remove(idx);
                        return;
                    }
                }
                Logger.error("removeLoadingItem(): Can't find loading item.");
            } catch (Exception e) {
                Logger.error("removeLoadingItem(): e = " + e);
            }
        }

        /**
         * A padding row is added only if no row already maps to that view type. Type 7 goes to
         * index 0, type 8 to the end, and any other type is logged and ignored. Exceptions are
         * logged, not thrown.
         */
        public static void addPaddingItem(@NonNull BookList list, int itemViewType) {
            try {
                synchronized (list) {
                    boolean hasPaddingAdded = false;
                    for (int idx = 0; idx < list.size(); ++idx) {
                        if (BookItem.getViewType(list.get(idx)) == itemViewType) {
                            hasPaddingAdded = true;
                            break;
                        }
                    }
                    if (!hasPaddingAdded) {
                        Logger.error("BookList.addPaddingItem(): itemViewType = " + itemViewType);
                        switch (itemViewType) {
                            case 7:
                                // list.outer() supplies the enclosing controller that the inner
                                // BookItem needs, since this method has no instance of its own.
                                list.add(0, list.outer().new BookItem(7, null));
                                break;
                            case 8:
                                list.add(list.outer().new BookItem(8, null));
                                break;
                            default:
                                Logger.error("BookList.addPaddingItem(): Unexpected itemViewType <" + itemViewType + ">");
                                break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("BookList.addPaddingItem(): e = " + e);
            }
        }

        /**
         * Removes only the first row whose view type matches; with no match the list is unchanged.
         */
        public static void removePaddingItem(@NonNull BookList list, int itemViewType) {
            try {
                synchronized (list) {
                    for (int idx = 0; idx < list.size(); ++idx) {
                        if (BookItem.getViewType(list.get(idx)) == itemViewType) {
                            list.remove(idx);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("BookList.removePaddingItem(): e = " + e);
            }
        }

        /**
         * <p>Merge new books into book list.</p>
         */
        public static void mergeBooks(@NonNull BookList desBookList, BookList srcBookList) {
            // Inserts all of srcBookList just before the last loading row, so that row stays after
            // the books. With no loading row it appends and logs, and with an empty destination it
            // inserts at 0. For [7, 0, 4, 8] and two books the result is [7, 0, 1, 1, 4, 8].
            synchronized (desBookList) {
                Integer idx = null;
                boolean loadingItemFound = false;
                if (desBookList.size() != 0) {
                    int lastIdx = desBookList.size();
                    while (--lastIdx >= 0) {
                        if (desBookList.get(lastIdx).type == 4) {
                            loadingItemFound = true;
                            idx = lastIdx;
                            break;
                        }
                    }
                    if (!loadingItemFound) {
                        Logger.error("RvBookListCtlDynaRequest.BookList.update(): index == null");
                        idx = desBookList.size();
                    }
                } else {
                    idx = 0;
                }
                desBookList.addAll(idx, srcBookList);
            }
        }

        /**
         * Gives the static helpers access to the enclosing controller.
         */
        private BookListController2 outer() {
            return BookListController2.this;
        }

    }

    /**
     * Each position's view type comes from BookItem.getViewType at call time, so changing the
     * holder's cover mode changes the view types of existing rows.
     */
    public final class BookListAdapter extends RecyclerView.Adapter {

        @NonNull
        public final BookList items;
        @NonNull
        public final LoadMoreScrollListener scrollListener;

        public BookListAdapter() {
            // The scroll listener gets an AdapterCallback, so cover preloading reads this
            // adapter's items.
            items = new BookList();
            scrollListener = new LoadMoreScrollListener(new AdapterCallback());
        }

        /**
         * Starts over with only the fixed rows from rebuild, discarding every book row, then swaps
         * the executor and refreshes the whole list.
         */
        @SuppressLint("NotifyDataSetChanged")
        public final void reset() {
            items.rebuild();
            // Each reset replaces the executor, so new cover downloads go to a fresh single
            // thread. The previous executor is shut down once its queued downloads end.
            if (executor != null) {
                executor.shutdown();
            }
            executor = createExecutor();

            notifyDataSetChanged();
        }

        /**
         * Counts stored type 1 rows only, ignoring padding, header and loading rows; for [7, 0, 1,
         * 1, 4, 8] it returns 2.
         */
        public final int countBooks() {
            int count = 0;
            final int firstIndex = BookList.firstIndex;
            for (BookItem item : items) {
                if (item.type == 1) {
                    ++count;
                }
            }
            return count;
        }

        /**
         * Wraps each element as a stored type 1 BookItem, keeping input order. An element that is
         * not a BookBase fails the cast during iteration, and in updateBooks that exception is
         * caught and logged.
         */
        @NonNull
        public final BookList wrapBooks(@NonNull ArrayList books) {
            BookList list = new BookList();
            for (BookBase book : (ArrayList<BookBase>) books) {
                BookItem item = new BookItem(1, book);
                list.add(item);
            }
            return list;
        }

        /**
         * The label reads "title body", with the title taken from the string resource through
         * host.getStringFormatted. An empty body collapses the view to height 0; a non-empty one
         * restores wrap_content, which matters because a recycled view may have been collapsed by
         * an earlier bind.
         */
        public final void bindLabel(@NonNull View itemView
                , @IdRes int labelResId
                , @StringRes int labelTitleResId
                , @NonNull String labelBody) {

            TextView tvLabel = (TextView) itemView.findViewById(labelResId);
            if (labelBody.isEmpty()) {
                new ViewEffects(tvLabel).setHeight(0);
            } else {
                String labelTitle = host.getStringFormatted(labelTitleResId);
                String title = labelTitle + " " + labelBody;
                new ViewEffects(tvLabel).setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                SpannableString text = holder.formatTitle(title);
                // A null from formatTitle falls back to the plain joined string.
                tvLabel.setText(text != null ? text : title);
            }
        }

        //RecyclerView.Adapter
        // ---------------------------------------------------------------------------------------

        @Override
        public final int getItemCount() {
            return items.size();
        }

        /**
         * Out-of-range positions log and return -1. onCreateViewHolder gives that type the padding
         * layout, and onBindViewHolder only warns about it.
         */
        @Override
        public final int getItemViewType(final int position) {
            if ((0 <= position) && (position < items.size())) {
                BookItem item = items.get(position);
                return BookItem.getViewType(item);
            } else {
                Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                Logger.error("RvBookListCtlDynaRequest.BookListAdpt.getItemViewType(): mBookList.size() = " + items.size());
                Logger.error("RvBookListCtlDynaRequest.BookListAdpt.getItemViewType(): position = " + position);
                return -1;
            }
        }

        /**
         * <p>Load cover image, book name, book extra</p>
         */
        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, final int position) {
            // Binding is chosen by view type, so stored types 1 and 4 reach this switch as 2 or 3
            // and as 5 or 6. The loading types 5 and 6 fall to default and bind nothing.
            final ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;

            final int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case 0:     // Header
                    holder.onHeaderBind(itemViewHolder.itemView);
                    return;
                case 2:     // Book with cover
                case 3:     // Book in list

                    View itemView = itemViewHolder.itemView;

                    BookItem item = items.get(position);
                    // The view is stored on the item so that a finished CoverDownloadTask and the
                    // alignment callback can reach it later. Because views are recycled, it is the
                    // view most recently bound for this position.
                    item.itemView = itemView;

                    BookBase baseBook = item.binding;
                    {
                        if (baseBook == null) {
                            Logger.error("prvOnBindViewHolderBookIvBookCover(): baseBook == null (pos = " + position + ")");
                        } else {
                            ImageView ivBookCover = (ImageView) itemView.findViewById(R.id.ivBookCover);
                            // With fixedCover every bind shows the 88 by 124 placeholder stretched
                            // with FIT_XY and queues a BookCoverDownloadTask. It does so without
                            // the cache lookup, the mCoverLoading guard or the URL tag used in the
                            // other branch.
                            if (fixedCover) {
                                BookUtil.setPlaceholderCover(ivBookCover, R.dimen.book_cover_width_88, R.dimen.book_cover_height_124);
                                ivBookCover.setScaleType(ImageView.ScaleType.FIT_XY);
                                new BookCoverDownloadTask(host, ivBookCover, 1).executeOn(executor, baseBook.getPath());
                            } else {
                                String coverPath = baseBook.getPath();
                                BitmapDrawable bmpCover = BitmapDrawableCache.getCachedDrawable(coverPath);
                                // The expected path is recorded on the view, and on a cache miss a
                                // placeholder is shown. The download task compares against that
                                // path so a recycled view does not receive another book's cover.
                                CoverUrlTag.of(itemView).coverUrl = coverPath;
                                if (!loadCover(BookListController2.this, itemViewType, ivBookCover, bmpCover)) {
                                    if (useBookCover(itemViewType)) {
                                        BookUtil.setPlaceholderCover(ivBookCover, R.dimen.book_cover_width_88, R.dimen.book_cover_height_124);
                                    } else {
                                        final int coverWidth = getCoverWidth(ivBookCover.getContext());
                                        // The height is the 110 width times the same factor
                                        // loadCover uses, so the colour block takes the size a
                                        // fitted cover would.
                                        final int coverHeight = (int) (coverWidth * 1.4090908765792847);
                                        ViewEffects.setViewSize(ivBookCover, coverWidth, coverHeight);
                                        ivBookCover.setImageResource(R.color.C3);
                                    }
                                    // mCoverLoading keeps several binds or preloads of the same
                                    // item from starting duplicate downloads. onPostExecute clears
                                    // it when the download ends.
                                    if (!item.mCoverLoading) {
                                        item.mCoverLoading = true;
                                        // The task carries this position, and onPostExecute looks
                                        // the item up again by it.
                                        CoverDownloadTask task = new CoverDownloadTask(BookListController2.this, position);
                                        task.delayMs = 0L;
                                        task.executeOn(executor, coverPath);
                                    }
                                } else {
                                    // Only grid book rows on the book-cover path get the alignment
                                    // pass. It is posted to the view's queue, so it runs after the
                                    // current bind.
                                    if ((itemViewType == 2)
                                            && useBookCover(itemViewType)) {
                                        Context context = itemView.getContext();
                                        // The enclosing test already requires useBookCover, so
                                        // this always picks the book_cover_width_88 dimension.
                                        int coverWidth = useBookCover(itemViewType)
                                                ? context.getResources()
                                                .getDimensionPixelSize(R.dimen.book_cover_width_88)
                                                : getCoverWidth(context);
                                        BookCoverAlignRunnable runnable
                                                = new BookCoverAlignRunnable(position, new CoverAlignCaller(), coverWidth);
                                        ivBookCover.post(runnable);
                                    }
                                }

                            }
                        }
                    }

                    // Media Icon
                    {
                        // Layouts without ivMedia skip this block. Otherwise the icon is shown
                        // only when the holder says so, and is set to GONE when the row has no
                        // book.
                        String tag = BookListAdapter.class.getName();
                        View ivMediaIcon = itemView.findViewById(R.id.ivMedia);
                        if (ivMediaIcon != null) {
                            boolean show;
                            if (baseBook == null) {
                                Logger.error(tag.concat(".prvOnBindViewHolderBookIvMedia(): baseBook == null"));
                                show = false;
                            } else {
                                show = holder.showMediaIcon(baseBook);
                            }
                            ivMediaIcon.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    }

                    if (baseBook != null) {
                        TextView tvBookName = (TextView) itemView.findViewById(R.id.tvBookName);
                        // bindTitle returning true means the holder set the text itself; otherwise
                        // the formatted title is used, or the raw title when formatTitle gives
                        // null.
                        boolean processed = holder.bindTitle(tvBookName, baseBook);
                        if (!processed) {
                            CharSequence title = holder.formatTitle(baseBook.getTitle2());
                            tvBookName.setText(title != null ? title : baseBook.getTitle2());
                        }
                    }

                    switch (itemViewType) {
                        case 2:
                            // Grid rows collapse vPadding to zero height before the holder's
                            // bindCoverExtra adds its own extras.
                            View vPadding = itemView.findViewById(R.id.vPadding);
                            new ViewEffects(vPadding).setHeight(0);
                            itemView.findViewById(R.id.vSep);
                            if (baseBook != null) {
                                holder.bindCoverExtra(itemView, baseBook);
                            }
                            break;
                        case 3:
                            // Publisher
                            if (baseBook instanceof BookWithSubtitle) {
                                final BookWithSubtitle bookWithSubtitle = ((BookWithSubtitle) baseBook);
                                String labelBody = bookWithSubtitle.getCoverPath();
                                bindLabel(itemView, R.id.tvPublisher, R.string.publisher, labelBody);
                                labelBody = bookWithSubtitle.getSubtitle();
                                bindLabel(itemView, R.id.tvTranslator, R.string.translator, labelBody);
                                labelBody = bookWithSubtitle.getAuth();
                                bindLabel(itemView, R.id.tvAuth, R.string.author, labelBody);
                            }
                            if (baseBook != null) {
                                holder.bindBookExtra(itemView, baseBook);
                            }
                            break;
                        default:
                            break;
                    }

                    // Listeners are set on every bind, replacing those left by the book a recycled
                    // view showed before; rows without a book keep whatever listeners the view
                    // already had.
                    if (baseBook != null) {
                        // OnClickListener
                        itemView.setOnClickListener(view -> holder.onBookClick(itemView, baseBook));
                        // LongClickListener
                        itemView.setOnLongClickListener(view -> holder.onBookLongClick(itemView, baseBook));
                    }

                    return;
                case 7:     // Top padding
                    // Padding rows keep full width and take their height from the holder at bind
                    // time, so the full refresh in updatePaddingItems picks up new sizes.
                    new ViewEffects(itemViewHolder.itemView).setSize(ViewGroup.LayoutParams.MATCH_PARENT, holder.getTopPadding());
                    return;
                case 8:     // Bottom padding
                    new ViewEffects(itemViewHolder.itemView).setSize(ViewGroup.LayoutParams.MATCH_PARENT, holder.getBottomPadding());
                    return;
                // Type -1 comes from an out-of-range position. Types 1 and 4 are stored types that
                // getViewType always maps to other values, so reaching this case only logs a
                // warning.
                case -1:
                case 1:
                case 4:
                    Logger.warn("RvBookListCtlDynaRequest.BookListAdpt.onBindViewHolder(): itemViewType = <" + itemViewType + ">");
                    return;
                default:
                    return;
            }
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each branch passes attachToRoot false because RecyclerView attaches item views
            // itself.
            LayoutInflater inflater = host.createLayoutInflater();
            View itemView = null;
            switch (viewType) {
                case 0:
                    // A null header from the holder is replaced by an empty View, so the header
                    // position still gets a ViewHolder.
                    itemView = holder.createHeaderView(inflater, parent);
                    if (itemView == null) {
                        Logger.error("RvBookListCtlDynaRequest.BookListAdpt.onCreateViewHolder(): mHolder.getCustomizeHeaderView(parent, layoutInflater) == null");
                        itemView = new View(host);
                    }
                    break;
                case 7:
                case 8:
                    itemView = inflater.inflate(R.layout.v3_book_list_padding, parent, false);
                    break;
                case 2:
                    // The holder may supply grid and list item views; null falls back to the
                    // built-in layouts.
                    itemView = holder.createCustomItemView(parent, inflater);
                    if (itemView == null) {
                        itemView = inflater.inflate(R.layout.v3_ll_book_list_item_cover, parent, false);
                    }
                    break;
                case 5:
                    itemView = inflater.inflate(R.layout.v3_book_list_item_loading_cover, parent, false);
                    break;
                case 6:
                    itemView = inflater.inflate(R.layout.v3_list_item_loading, parent, false);
                    break;
                case 3:
                    itemView = holder.createItemView(parent, inflater, viewType);
                    if (itemView == null) {
                        itemView = inflater.inflate(R.layout.v3_cv_book_list_item_list, parent, false);
                    }
                    break;
                default:
                    Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                    Logger.error("RvBookListCtlDynaRequest.BookListAdpt.onCreateViewHolder(): viewType = " + viewType);
                    // Unknown types, including -1, get the padding layout, so a ViewHolder is
                    // always returned.
                    itemView = inflater.inflate(R.layout.v3_book_list_padding, parent, false);
                    break;
            }
            return new ItemViewHolder(itemView);
        }

    }

    /**
     * The stored type and bound book are SlotBinding's type and binding. This class adds
     * mCoverLoading, the download-in-progress flag, and itemView, the last view bound for the row.
     */
    public final class BookItem extends SlotBinding {

        // =================================================================================
        // Attribute
        // =================================================================================

        // data
        public boolean mCoverLoading;

        // view
        @Nullable
        public View itemView;

        // =================================================================================
        // Operation
        // =================================================================================

        public BookItem(int viewType, BookBase baseBook) {
            super(viewType, baseBook);
        }

        /**
         * <p>Maps the stored type to the adapter's view type, depending on the holder's cover mode.</p>
         */
        public static int getViewType(BookItem item) {
            // Example: with cover mode 0 a stored 1 becomes 2 and a stored 4 becomes 5; with any
            // other mode they become 3 and 6. Types 0, 7 and 8 pass through unchanged.
            BookListController2 controller = item.outer();
            int newViewType = item.type;
            if (newViewType != 1) {
                if (newViewType == 4) {
                    if (controller.holder.getCoverMode() == 0) {
                        newViewType = 5;
                    } else {
                        newViewType = 6;
                    }
                }
            } else if (controller.holder.getCoverMode() == 0) {
                newViewType = 2;
            } else {
                newViewType = 3;
            }

            return newViewType;
        }

        private BookListController2 outer() {
            return BookListController2.this;
        }

        // =================================================================================
    }

    /**
     * Adds the load-more check to CoverPreloadScrollListener; the superclass call at the end keeps
     * preloading running on every scroll event.
     */
    public final class LoadMoreScrollListener extends CoverPreloadScrollListener {

        public LoadMoreScrollListener(AdapterCallback callback) {
            super(callback);
        }

        @Override // RecyclerView.OnScrollListener
        public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            boolean loading;
            boolean hasMore;

            // The controller's own ScrollState takes precedence, and the DynaRequestHolder is
            // asked only when there is none. Any other combination logs and treats the list as not
            // loading with nothing more to load.
            if (dynaReqCtl != null) {
                loading = dynaReqCtl.enabled;
                hasMore = dynaReqCtl.visible;
            } else {
                if (holder instanceof DynaRequestHolder) {
                    loading = ((DynaRequestHolder) holder).isLoading();
                    hasMore = ((DynaRequestHolder) holder).hasMoreItems();
                } else {
                    Logger.error("onScrolled(): mDynaReqCtl == null && !(mHolder instanceof HolderWithDynaReqCtl)");
                    loading = false;
                    hasMore = false;
                }
            }
            // loadMore fires on any scroll event, in either direction, while nothing is loading,
            // more items exist and the last visible position is within critCount of the end.
            if (!scrollLoadDisabled
                    && !loading && hasMore) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                Objects.requireNonNull(layoutManager);
                int lastVisibleItem = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
                int critCount;
                // Grid mode multiplies by spanCount, so the threshold is twelve rows in either
                // mode. Example: spanCount 3 gives 36, so with 100 items loadMore runs once the
                // last visible position reaches 64.
                if (holder.getCoverMode() == 0) {
                    critCount = 12 * spanCount;
                } else {
                    critCount = 12;
                }
                if (lastVisibleItem >= (adapter.getItemCount() - critCount)) {
                    holder.loadMore();
                }
            }
            super.onScrolled(recyclerView, dx, dy);
        }

    }

    /**
     * Mode-0 book rows (2) and mode-0 loading rows (5) take one column each. Every other row,
     * including header, padding and list-mode rows, spans BookUtil.limitToNine(spanCount) columns.
     */
    public final class SpanLookup extends GridLayoutManager.SpanSizeLookup {

        @SuppressLint("SwitchIntDef")
        @Override
        public final int getSpanSize(int position) {
            switch (adapter.getItemViewType(position)) {
                case 5:
                case 2:
                    return 1;
                default:
                    return BookUtil.limitToNine(spanCount);
            }
        }
    }

    /**
     * Downloads one cover through ContextTask and saves it to BitmapDrawableCache in onDataReady.
     * On completion it puts the cover into the item's view if that view still expects this URL.
     * The controller is held weakly, so a pending task does not keep it reachable.
     */
    public static final class CoverDownloadTask extends ContextTask<Context> {

        // =================================================================================
        // Attribute
        // =================================================================================

        public BitmapDrawable drawable;
        public final WeakReference<BookListController2> controllerRef;
        public final int position;

        // =================================================================================
        // Operation
        // =================================================================================

        public CoverDownloadTask(BookListController2 controller, final int position) {
            super(controller.host);
            this.controllerRef = new WeakReference<>(controller);
            this.position = position;
        }

        @Override
        public final StatusMessage doInBackground(String... urls) {
            return super.doInBackground(urls);
        }

        @Override
        public final void onDataReady(@NonNull byte[] coverContent) {
            BookListController2 controller = controllerRef.get();
            if (controller == null) {
                return;
            }

            // The saved drawable is kept for onPostExecute; it stays null when the controller is
            // already gone.
            drawable = BitmapDrawableCache.saveCover(controller.host, coverContent, url);
        }

        @Override
        public final void onPostExecute(StatusMessage result) {
            // This is the position captured at creation. Rows inserted or removed since then may
            // have moved the book, which is why the URL recorded on the view is compared below.
            int idx = position;
            super.onPostExecute(result);

            // If either the context or the controller has been collected, the task ends without
            // touching the list.
            Context context = contextRef.get();
            if (context == null) {
                return;
            }
            BookListController2 controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            // A failed download clears the loading flag too, so the next bind retries it.
            if (result.code == -1) {
                Logger.error("PrvAsyncDownloadToByteArrayBookCover.onPostExecute(): " + result.message + " [mUrl = " + url + "]");
                // A failed download clears the flag only when the position is still inside the
                // list, so a shrunk list does not throw here.
                if (idx < controller.adapter.items.size()) {
                    controller.adapter.items.get(idx).mCoverLoading = false;
                }
                return;
            }
            BookItem item;
            // A position now out of range throws inside get and leaves item null, so nothing is
            // applied.
            try {
                BookList list = controller.adapter.items;
                item = list.get(idx);
                item.mCoverLoading = false;
            } catch (Exception e) {
                item = null;
            }
            if (item != null) {
                View itemView = item.itemView;
                if (itemView != null) {
                    String coverUrl = CoverUrlTag.of(itemView).coverUrl;
                    // url is the task's download address held by ContextTask. A view rebound to
                    // another book records a different URL, and then the drawable is not applied
                    // here but stays in the cache for that book's next bind.
                    boolean identical = url.equals(coverUrl);
                    if (identical) {
                        int itemViewType = BookItem.getViewType(item);
                        ImageView ivBookCover = (ImageView) itemView.findViewById(R.id.ivBookCover);
                        loadCover(controller, itemViewType, ivBookCover, drawable);
                        // As in onBindViewHolder, only cover mode 0 with a book-cover type queues
                        // the alignment pass. The width is always book_cover_width_88, because
                        // useBookCover is already true.
                        if ((controller.holder.getCoverMode() == 0)
                                && controller.useBookCover(itemViewType)) {
                            int coverWidth = controller.useBookCover(itemViewType)
                                    ? context.getResources()
                                    .getDimensionPixelSize(R.dimen.book_cover_width_88)
                                    : getCoverWidth(context);
                            BookCoverAlignRunnable runnable
                                    = new BookCoverAlignRunnable(idx, controller.new CoverAlignCaller(), coverWidth);
                            ivBookCover.post(runnable);
                        }

                    }
                }
            }
        }

    }

    /**
     * Answers BookCoverAlignRunnable's questions about this list: its size, the view last bound at
     * a position, and the positions sharing a grid row.
     */
    public final class CoverAlignCaller implements BookCoverAlignRunnable.Callback {

        // BookCoverAlignRunnable.Callback
        // ---------------------------------------------------------------------------------------------------------------------------------------------------------------

        @Override
        public final int getItemCount2() {
            return adapter.items.size();
        }

        @Nullable
        @Override
        public final View findViewAtPosition(int pos) {
            // Returns the view stored at bind time, which is null for a row never bound.
            // Out-of-range positions log and return null.
            if ((0 <= pos) && (pos < adapter.items.size())) {
                BookItem item = adapter.items.get(pos);
                return item.itemView;
            } else {
                Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
                Logger.error("RvBookListCtlDynaRequest.PrvBookCoverAlignRunnableCaller.getItemView(): mAdpt.getBookList().size() = " + adapter.items.size());
                Logger.error("RvBookListCtlDynaRequest.PrvBookCoverAlignRunnableCaller.getItemView(): pos = " + pos);
            }
            return null;
        }

        /**
         * Rounds pos down to the first position of its row, counting rows from just after the top
         * padding row, and returns spanCount consecutive positions. Example: with top padding and
         * spanCount 3, pos 5 gives 5 - (4 % 3) = 4 and [4, 5, 6]. Positions before the first index
         * return null, and positions past the list end are answered with null by
         * findViewAtPosition.
         */
        @Nullable
        @Override
        public final int[] getRowPositions(int pos) {
            int[] items = null;

            int firstIndex = holder.getTopPadding() > 0 ? 1 : 0;
            int count = spanCount;
            if (pos >= firstIndex) {
                pos = pos - (pos - firstIndex) % count;
                items = new int[count];
                for (int idx = 0; idx < count; ++idx) {
                    items[idx] = pos++;
                }
            }
            return items;
        }

    }

    /**
     * Lets CoverPreloadScrollListener count rows, take its preload mode from the holder's cover
     * mode, and start downloads for rows ahead of the visible ones.
     */
    public final class AdapterCallback implements CoverPreloadScrollListener.PreloadCallback {

        @Override
        public final int getItemCount3() {
            return adapter.items.size();
        }

        @Override
        public final int getPreloadMode() {
            return holder.getCoverMode();
        }

        @Override
        public final void preloadItem(int idx) {
            // Starts a download only for stored book rows whose cover is not cached and not
            // already loading. It sets no placeholder because the row may have no view yet;
            // onPostExecute applies the result only if a matching view exists by then.
            BookListController2 controller = BookListController2.this;
            BookItem item = adapter.items.get(idx);
            if (item.type == 1) {
                BookBase baseBook = item.binding;
                if (baseBook != null) {
                    String coverPath = baseBook.getPath();
                    BitmapDrawable bmpCover = BitmapDrawableCache.getCachedDrawable(coverPath);
                    if (bmpCover == null) {
                        if (!item.mCoverLoading) {
                            item.mCoverLoading = true;
                            CoverDownloadTask task = new CoverDownloadTask(controller, idx);
                            task.executeOn(controller.executor, coverPath);
                        }
                    }
                }
            }
        }
    }

}
