/*
 * Drives a RecyclerView of books as either a grid of covers or a list of rows, with an optional
 * header. The constructor wraps the books in BookItem slots inside BookAdapter and sets a
 * GridLayoutManager whose span lookup lets cover items share a row while other items fill it. It
 * also adds a scroll listener that preloads covers through PagingCallback. Covers come from
 * BitmapDrawableCache when present; otherwise a BookCoverDownloadTask fetches them, guarded by
 * each item's coverLoading flag, and applies the result only if the row view still carries the
 * same cover URL.
 */
package app.booklist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.shelf.SubsItemListAct;

import app.book.ui.BitmapDrawableCache;
import app.book.ui.BookCoverCache;
import app.book.ui.BookUtil;
import app.book.ui.ItemViewHolder;
import app.cover.ContextTask;
import app.lib.SlotBinding;
import app.util3.Logger;
import app.model.StatusMessage;
import app.model2.BookBase;
import app.ui.AnalyticsActivity;
import view.effects.ViewEffects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Subclasses must implement getColumnCount and getExecutor; the header, list-row and click hooks
 * have defaults that only log an error.
 */
public abstract class BookListController {
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final BookAdapter adapter;

    @NonNull
    public final AnalyticsActivity<?, ?> presenter;

    /**
     * Optional key that, together with columns, picks how grid cover items are sized in
     * shouldLoadCover; it also feeds the column lookup in the constructor.
     */
    @Nullable
    public final String sortKey;
    /**
     * Span count of the grid, read once in the constructor from BookUtil.getCoverColumns;
     * getColumnCount is a separate subclass value that decides cover versus list rows.
     */
    public int columns;

    public BookListController(@NonNull AnalyticsActivity<?, ?> activity,
                              @NonNull List<? extends BookBase> books,
                              @NonNull RecyclerView rv,
                              @Nullable String sortKey) {

        this.presenter = activity;
        this.recyclerView = rv;
        // The adapter is built before sortKey and columns are assigned; setBooks only calls
        // hasHeader, whose default depends on the runtime class alone, so this order works.
        this.adapter = new BookAdapter(books);
        this.sortKey = sortKey;
        this.columns = BookUtil.getCoverColumns(activity, sortKey);

        recyclerView.setAdapter(this.adapter);

        // The grid has columns spans in total; BookSpanSizeLookup decides how many each position
        // takes.
        GridLayoutManager layoutMgr = new GridLayoutManager(activity.createThemedContext(0), columns);
        layoutMgr.setSpanSizeLookup(new BookSpanSizeLookup());
        recyclerView.setLayoutManager(layoutMgr);

        // Scrolling reports to PagingCallback, which starts downloads for the indices the listener
        // asks it to preload.
        recyclerView.addOnScrollListener(new CoverPreloadScrollListener(new PagingCallback()));
    }

    /**
     * Applies a cached drawable to the cover view: sized to the view width when shouldLoadCover
     * holds, otherwise fitted to the shared cover width with height = width × 1.409…, so a width
     * of 88 gives a height just under 124. onBindViewHolder treats a false result as a cache miss.
     */
    public static boolean loadCover(@NonNull BookListController controller,
                                    int viewType,
                                    ImageView iv,
                                    BitmapDrawable bd) {
        return controller.shouldLoadCover(viewType) ?
                BookUtil.sizeCoverForWidth(iv, bd) :
                BookUtil.fitCoverImage(iv, bd, BookListController2.getCoverWidth(iv.getContext()), 1.4090908765792847);
    }

    /**
     * Default view for list rows (type 3): logs the call and inflates the list layout unattached,
     * since RecyclerView attaches it itself.
     */
    @NonNull
    public View createBookListView(@NonNull LayoutInflater inflater,
                                   @NonNull ViewGroup parent) {
        Logger.info("************************************************");
        Logger.info(this.getClass().getName().concat(".prtCreateBookListView() was called."));
        Logger.info("************************************************");
        return inflater.inflate(R.layout.v3_cv_book_list_item_list, parent, false);
    }

    /**
     * Returning null makes the adapter fall back to an empty View, so a subclass without a header
     * still gets a valid holder.
     */
    @Nullable
    public View createHeaderView(@NonNull LayoutInflater inflater,
                                 @NonNull ViewGroup parent) {
        Logger.error(this.getClass().getName().concat(".prtCreateHeaderView(): Should be overridden."));
        return null;
    }

    public void bindHeader(@NonNull View itemView) {
        Logger.error(this.getClass().getName().concat(".prtOnBindViewHolderHeader(): Should be overridden."));
    }

    public void onClickBook(@NonNull BookBase baseBook) {
        Logger.error(this.getClass().getName().concat(".prtOnClickBook(): Should be overridden."));
    }

    /**
     * Zero makes body items render as grid covers (type 2); any other value makes them list rows
     * (type 3). PagingCallback also reports it as the preload mode.
     */
    abstract public int getColumnCount();

    /**
     * Executor on which each BookCoverDownloadTask runs.
     */
    @Nullable
    public abstract Executor getExecutor();

    /**
     * Decides per book whether the media icon is visible; the default hides it.
     */
    public boolean shouldShowMedia(@NonNull BookBase baseBook) {
        return false;
    }

    /**
     * The header slot at position 0 exists for every subclass except
     * SubsItemListAct.SubsItemAdapter; the row math in CoverAlignCaller shifts by one when it
     * does.
     */
    public boolean hasHeader() {
        return !(this instanceof SubsItemListAct.SubsItemAdapter);
    }

    public void bindBookListItem(@NonNull View itemView,
                                 @NonNull BookItem item) {
        Logger.error(this.getClass().getName().concat(".prtOnBindViewHolderBookList(): Should be overridden."));
    }

    /**
     * Any type other than cover items (2) returns true. For cover items the answer is sortKey !=
     * "N" when a sortKey is set, otherwise columns != 2; for example, a null sortKey with 2
     * columns gives false, so the cover is fitted to the shared width instead of the view width.
     */
    @SuppressLint("SwitchIntDef")
    public final boolean shouldLoadCover(int viewType) {
        switch (viewType) {
            case 2:     // cover item
                break;
            default:
                return true;
        }

        return this.sortKey != null ?
                (!this.sortKey.equals("N")) :
                (columns != 2);
    }


    /** ===========<PagingListController>============================================================================== **/

    /**
     * When paging down, the controller will load covers for the pages near to the current page.
     */
    public final class PagingCallback implements CoverPreloadScrollListener.PreloadCallback {
        /**
         * Counts and indices here include the header slot, so absolute indices match adapter
         * positions.
         */
        @Override
        public int getItemCount3() {
            return adapter.books.size();
        }

        @Override
        public int getPreloadMode() {
            return getColumnCount();
        }

        @Override
        public void preloadItem(int absoluteIdx) {
            // An index outside the list throws IndexOutOfBoundsException; the header slot has no
            // binding and is skipped.
            BookItem item = adapter.books.get(absoluteIdx);
            if (item.binding != null) {
                BitmapDrawable cbd = BitmapDrawableCache.getCachedDrawable(item.binding.getPath());
                // Covers already in the cache need no download; the adapter applies them on bind.
                if (cbd == null ) {
                    // The flag keeps one download per item; it is reset when the download task
                    // finishes, so a failed download can be retried.
                    if (!item.coverLoading) {
                        item.coverLoading = true;
                        // The task holds this controller only weakly and later resolves the item
                        // by this index.
                        BookCoverDownloadTask task = new BookCoverDownloadTask(BookListController.this, absoluteIdx);
                        task.executeOn(getExecutor(), item.binding.getPath());
                    }
                }
            }
        }
    }


    /** ===========<BookAdapter>============================================================================== **/

    public final class BookAdapter extends RecyclerView.Adapter {
        /**
         * One slot per adapter position: the optional header first, then one body slot per book in
         * input order.
         */
        @NonNull
        public final BookItemList books;

        /**
         * Used for creating the adapter object.
         */
        @SuppressWarnings("unchecked")
        public BookAdapter(List list) {
            this.books = new BookItemList();
            // The raw list is cast unchecked; an element that is not a BookBase throws
            // ClassCastException while setBooks iterates.
            this.setBooks((List<BookBase>) list);
        }

        BookListController outer() {
            return BookListController.this;
        }

        /**
         * Used for initializing the books' elements.
         */
        public final void setBooks(@NonNull List<? extends BookBase> baseBooks) {
            // Replaces all slots; for example, with a header and three books the list becomes the
            // header at 0 and the books at 1 to 3, four items in all. The old items' coverLoading
            // flags and views are discarded with them.
            this.books.clear();
            if (hasHeader()) {
                // Insert a header view
                this.books.add(BookListController.this.new BookItem(0, null));
            }
            for (BookBase book : baseBooks) {
                this.books.add(BookListController.this.new BookItem(1, book));
            }
        }

        @Override
        final public int getItemCount() {
            return this.books.size();
        }

        @Override
        final public int getItemViewType(int position) {
            // Maps a slot to 0 (header), 2 (cover) or 3 (list row) through BookItem.getViewType.
            return BookItem.getViewType(this.books.get(position));
        }

        @NonNull
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                                int viewType) {

            LayoutInflater inflater = BookListController.this.presenter.createLayoutInflater();
            View itemView;
            switch (viewType) {

                case 0:     // header
                    itemView = createHeaderView(inflater, parent);
                    if (itemView == null) {
                        itemView = new View(parent.getContext());
                    }
                    break;
                case 2:     // cover item
                    itemView = inflater.inflate(R.layout.v3_ll_book_list_item_cover, parent, false);
                    break;
                case 3:     // list item
                    itemView = BookListController.this.createBookListView(inflater, parent);
                    break;
                // Unknown types fall back to the cover layout.
                default:
                    itemView = inflater.inflate(R.layout.v3_ll_book_list_item_cover, parent, false);
                    break;
            }

            // Every type shares ItemViewHolder, which onBindViewHolder casts back to.
            return new ItemViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                           int position) {

            ItemViewHolder h = (ItemViewHolder) holder;

            int viewType = getItemViewType(position);
            switch (viewType) {
                case 0:     // header
                    bindHeader(h.itemView);
                    break;
                case 2:     // cover item
                case 3:     // list item
                    View itemView = h.itemView;

                    BookItem item = books.get(position);
                    // Remembering the bound view lets BookCoverDownloadTask and CoverAlignCaller
                    // reach it later; after recycling it may show another book, which the cover
                    // URL tag guards against.
                    item.itemView = itemView;

                    BookBase book = item.binding;
                    if (book != null) {
                        ImageView iv = itemView.findViewById(R.id.ivBookCover);
                        BitmapDrawable cbd = BitmapDrawableCache.getCachedDrawable(book.getPath());
                        // The tag records which cover this view should show; a download that
                        // finishes after the view is rebound to another book sees a different URL
                        // and is ignored.
                        CoverUrlTag.of(itemView).coverUrl = book.getPath();
                        if (loadCover(BookListController.this, viewType, iv, cbd)) {
                            // Grid covers sized to the view width are aligned across their row;
                            // post queues the runnable on the UI thread, so it runs after this
                            // bind returns.
                            if (viewType == 2 && shouldLoadCover(viewType)) {
                                Context ctx = itemView.getContext();
                                // Inside this branch shouldLoadCover is already true, so the width
                                // comes from book_cover_width_88.
                                int maxCoverWidth = shouldLoadCover(viewType) ?
                                        ctx.getResources().getDimensionPixelSize(R.dimen.book_cover_width_88) :
                                        BookListController2.getCoverWidth(ctx);
                                iv.post(new BookCoverAlignRunnable(position, new CoverAlignCaller(), maxCoverWidth));
                            }
                        } else {
                            // The cover cache was not found
                            CoverUrlTag tag = CoverUrlTag.of(itemView);
                            tag.coverUrl = book.getPath();
                            // The placeholder size follows the same rule as loadCover: the
                            // book_cover_width_88 and book_cover_height_124 dimensions, or the
                            // shared width with the 1.409… height ratio.
                            if (shouldLoadCover(viewType)) {
                                BookUtil.setPlaceholderCover(iv,
                                        R.dimen.book_cover_width_88,
                                        R.dimen.book_cover_height_124);
                            } else {
                                // Get the correct placeholder (a rounded corner rectangle and pre-set cover size) with
                                // all attributes except visibility.
                                int mCoverWidth = BookListController2.getCoverWidth(iv.getContext());
                                // The cast truncates: a width of 88 gives 123.99… and thus a
                                // height of 123.
                                int mCoverHeight = (int) (mCoverWidth * 1.4090908765792847);
                                ViewEffects.setViewSize(iv, mCoverWidth, mCoverHeight);
                                iv.setImageResource(R.color.C3);
                            }

                            // Same once-per-item guard as preloading, so a row bound while its
                            // preload is in flight starts no second download.
                            if (!item.coverLoading) {
                                item.coverLoading = true;
                                BookCoverDownloadTask task = new BookCoverDownloadTask(BookListController.this, position);
                                task.executeOn(getExecutor(), book.getPath());
                            }
                        }
                    }

                    // Runs for every body item, including those without a book, so the media icon
                    // is reset on recycled views.
                    prvOnBindViewHolderBookIvMedia(position, itemView);
                    if (book != null) {
                        TextView tvBookName = (TextView) itemView.findViewById(R.id.tvBookName);
                        tvBookName.setText(book.getTitle2());
                    }

                    switch (viewType) {
                        case 3:
                            bindBookListItem(itemView, item);
                            break;
                        case 2:
                            // Cover items collapse the vPadding view to zero height.
                            View vPadding = itemView.findViewById(R.id.vPadding);
                            ViewEffects<View> v1 = new ViewEffects<>(vPadding);
                            v1.setHeight(0);

                            itemView.findViewById(R.id.vSep);
                            if (!(BookListController.this instanceof SubsItemListAct.SubsItemAdapter)) {
                                BookUtil.setPressHighlight(itemView, 0,
                                        ContextCompat.getColor(presenter, R.color.C1_pressed_light));
                            }

                            break;
                    }

                    // SubsItemAdapter rows get no press highlight or click listener; all others
                    // open the book through onClickBook.
                    if (!(BookListController.this instanceof SubsItemListAct.SubsItemAdapter)) {
                        itemView.setOnClickListener(new BookCardClickListener(BookAdapter.this, item));
                    }
                    break;
            }
        }
    }

    /**
     * Typed list of slots; the UID only matters if the list is serialized.
     */
    public final class BookItemList extends ArrayList<BookItem> {
        private static final long serialVersionUID = -4033793040944070667L;
    }

    /**
     * Shows the media icon of the book at the given position.
     *
     * @param position the absolute index (starts from 0) of the adapter's books.
     */
    private void prvOnBindViewHolderBookIvMedia(int position,
                                                @NonNull View itemView) {
        // 表示播放圖示顯示在封面正中央
        int viewId = R.id.ivMedia;
        String TAG_CLASS = BookAdapter.class.getName();
        View vView = itemView.findViewById(viewId);
        // Layouts without an ivMedia view are left alone.
        if (vView == null) return;

        BookBase baseBook = adapter.books.get(position).binding;
        boolean bMedia;
        if (baseBook == null) {
            Logger.error(TAG_CLASS.concat(".prvOnBindViewHolderBookIvMedia(): baseBook == null"));
            bMedia = false;
        } else {
            bMedia = shouldShowMedia(baseBook);
        }
        vView.setVisibility(bMedia ? View.VISIBLE : View.GONE);
    }

    /**
     * Static and holding the controller only through a WeakReference, so a pending download does
     * not keep the controller reachable.
     */
    public static final class BookCoverDownloadTask extends ContextTask<Context> {
        @NonNull
        public final WeakReference<BookListController> controllerRef;
        @Nullable
        public BitmapDrawable bitmap;
        /**
         * Absolute adapter index captured at start; if the list changes before completion it may
         * point to another slot, which the URL check in onPostExecute covers.
         */
        public final int position;

        public BookCoverDownloadTask(BookListController controller, int absIndex) {
            super(controller.presenter);
            this.controllerRef = new WeakReference<BookListController>(controller);
            this.position = absIndex;
        }

        @Override
        final public void onDataReady(@NonNull byte[] bytes) {
            // If the context is gone the bytes are dropped and bitmap stays null; otherwise the
            // saved cover is kept for onPostExecute.
            Context context = this.contextRef.get();
            if (context == null) return;
            this.bitmap = BitmapDrawableCache.saveCover(context, bytes, url);
        }

        @Override
        final public void onPostExecute(StatusMessage statusMessage) {
            StatusMessage msg = (StatusMessage) statusMessage;
            // position is from a field in this task.
            int position = this.position;
            super.onPostExecute((StatusMessage) msg);

            Context context = this.contextRef.get();
            // If either the context or the controller is gone, the result is dropped without
            // touching the item.
            if (context == null) return;

            BookListController controller = this.controllerRef.get();
            if (controller == null) return;

            // Code -1 marks a failure: the error is logged with the URL and the item's flag is
            // cleared before returning.
            if (msg.code == -1) {
                Logger.error("PrvAsyncDownloadToByteArrayBookCover.onPostExecute(): "
                        + msg.message
                        + " [mUrl = " + url + "]"
                );

                clearCoverLoading(controller, position);
                return;
            }

            BookItem item = null;
            // The list may have shrunk since the task started, so an out-of-range index is caught
            // and reported to Crashlytics rather than crashing.
            try {
                item = controller.adapter.books.get(position);
            } catch (Exception e) {
                Logger.error("PrvAsyncDownloadToByteArrayBookCover.onPostExecute(): e = " + e);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
            // The flag is cleared whether or not the lookup succeeded; clearCoverLoading checks
            // the bounds itself.
            clearCoverLoading(controller, position);

            if (item == null || item.itemView == null) {
                return;
            }
            CoverUrlTag tag = CoverUrlTag.of(item.itemView);
            // The cover is applied only if the view still expects this URL; a recycled view
            // showing another book keeps its own cover.
            if (this.url.equals(tag.coverUrl)) {
                ImageView iv = item.itemView.findViewById(R.id.ivBookCover);
                loadCover(controller, BookItem.getViewType(item), iv, this.bitmap);

                // Row alignment only applies to grid covers (column count 0) sized by the view
                // width, matching the bind path.
                if (controller.getColumnCount() == 0 && controller.shouldLoadCover(BookItem.getViewType(item))) {
                    int maxCoverWidth = controller.shouldLoadCover(BookItem.getViewType(item)) ?
                            context.getResources().getDimensionPixelSize(R.dimen.book_cover_width_88) :
                            BookListController2.getCoverWidth(context);
                    iv.post(new BookCoverAlignRunnable(position, controller.new CoverAlignCaller(), maxCoverWidth));
                }
            }
        }
    }

    /**
     * Bounds-checked, so a stale index left after the list changed is ignored instead of throwing.
     */
    private static void clearCoverLoading(BookListController controller, int position) {
        if (position >= 0 && position < controller.adapter.books.size()) {
            controller.adapter.books.get(position).coverLoading = false;
        }
    }

    public final class BookSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

        public BookSpanSizeLookup() {
            super();
        }

        /**
         * For example, with columns 3 each cover takes one span, so three share a row, while the
         * header and list rows take BookUtil.limitToNine(3) spans.
         */
        @Override
        public int getSpanSize(int position) {
            // Have a span size of 1 for a cover item (the book list is in grid mode);
            // otherwise, span the whole row.
            return (BookListController.this.adapter.getItemViewType(position) != 2) ?
                    BookUtil.limitToNine(columns) :
                    1;
        }
    }

    /**
     * Gives BookCoverAlignRunnable access to row views by adapter position.
     */
    public final class CoverAlignCaller implements BookCoverAlignRunnable.Callback {

        public CoverAlignCaller() {
            super();
        }

        @Override
        @Nullable
        public View findViewAtPosition(int absIndex) {
            // Out-of-range positions, such as slots past the end of a partial last row, are logged
            // and yield null.
            if (absIndex < 0 || absIndex >= BookListController.this.adapter.books.size()) {
                Logger.error("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!"
                        + "AbsRvBookListCtlSimpBookList.PrvBookCoverAlignRunnableCaller.getItemView(): "
                        + "mAdpt.mBookList.size() = " + BookListController.this.adapter.books.size()
                );
                Logger.error("AbsRvBookListCtlSimpBookList.PrvBookCoverAlignRunnableCaller.getItemView(): "
                        + "pos = " + absIndex
                );

                return null;
            }
            // May be null if the slot has never been bound.
            return BookListController.this.adapter.books.get(absIndex).itemView;
        }

        /**
         * @return the positions of all items in the row of the given position, or null for the header.
         */
        @Override
        @Nullable
        public int[] getRowPositions(int position) {

            // Example: with a header and 3 columns, position 5 gives (5 - 1) % 3 = 1, so the row
            // starts at 4 and is [4, 5, 6]. The last row may list positions past the end, which
            // findViewAtPosition maps to null, and columns of 0 would throw ArithmeticException
            // from the modulo.
            int offset = hasHeader() ? 1 : 0;
            int colCnt = columns;
            int[] rowPositions;
            if (position < offset) {
                rowPositions = null;
            } else {
                int rowStartBook = position - ((position - offset) % colCnt);
                rowPositions = new int[colCnt];
                for (int i = 0; i < colCnt; i++) {
                    rowPositions[i] = rowStartBook;
                    rowStartBook++;
                }
            }

            return rowPositions;
        }

        @Override
        public int getItemCount2() {
            return BookListController.this.adapter.books.size();
        }
    }

    /**
     * Slot of type 0 (header) or 1 (body) with an optional book, plus per-item download state.
     */
    public final class BookItem extends SlotBinding {

        /**
         * True while a cover download for this item is in flight; both the bind and the preload
         * paths check it.
         */
        public boolean coverLoading;
        /**
         * The last view this item was bound to; read by the download task and the row alignment.
         */
        public View itemView;

        public BookItem(int slotType,
                        @Nullable BookBase binding) {
            super(slotType, binding);
        }

        @NonNull
        private BookListController outer() {
            return BookListController.this;
        }

        // Body items become cover items (2) when the column count is 0, otherwise list items (3).
        public static int getViewType(BookItem item) {
            // Header slots keep type 0.
            return (item.type != 1) ? item.type :
                    (item.outer().getColumnCount() == 0) ? 2 :
                            3;
        }
    }
}
