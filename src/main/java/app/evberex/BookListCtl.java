/*
 * Base controller for a tag-filtered book list. Subclasses supply refresh, paging, item binding,
 * header state and tag reset, and the inner classes connect this to its collaborators. CtlListener
 * answers the BookListController2.Holder callbacks with fixed layout values and forwards clicks
 * and paging back here. ScrollListener asks for more items as the nested scroll nears the list
 * end. TagSelListener clears the adapter, refreshes and records the chosen tag value. The list
 * controller and tag strip sit in public nullable fields that subclasses fill, and the listeners
 * log when the list controller is still null.
 */
package app.evberex;

import android.graphics.Color;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.v3.view.TagList;

import app.util3.Logger;
import app.book.ui.BookUtil;
import app.book.ui.ScrollState;
import app.model2.BookBase;
import app.ui.AnalyticsActivity;
import app.lib.LibraryInfo;
import app.booklist.BookListController2;

public abstract class BookListCtl<A extends AnalyticsActivity<?, ?>, L extends LibraryInfo> {

    public final String className = getClass().getSimpleName();


    @NonNull
    public final A host;

    @Nullable
    public final L listData;

    @Nullable
    public View rootView;

    @Nullable
    public BookListController2 bookListCtl;

    @Nullable
    public TagList tagList;

    @Nullable
    public final HeaderState header;

    /**
     * Starts at Integer.MIN_VALUE until a tag is picked through TagSelListener, which then stores
     * that tag's value here.
     */
    public int selectedIndex = Integer.MIN_VALUE;


    public BookListCtl(@NonNull A host, @Nullable L listData) {
        this.host = host;
        this.listData = listData;
        // createHeader() runs inside this base constructor, so a subclass override executes before
        // the subclass's own field initializers and cannot rely on them.
        this.header = createHeader();
    }


    public abstract void refresh();

    @Nullable
    public abstract HeaderState createHeader();

    public abstract void loadMore();

    public abstract void bindItem(@NonNull BookBase item);

    public abstract void onTagReset();

    /**
     * Returns 0 for every class; the class-name check only decides whether an info line is logged.
     */
    public int getBookListMode() {
        final String clsName = getClass().getName();
        if (clsName.equals("com.galmebex.dp.books.lib.android.store.StoreSortFragNews2b$PrvEvbeRexUiCtl2b")
                || clsName.equals("com.galmebex.dp.books.lib.android.booklist.MagPassCatalogAct2b$PrvEvbeRexUiCtl2b")) {
            return 0;
        } else {
Logger.info(className + ".prtGetBookListMode(): return ImageViewBookCoverOrList.BOOK_COVER");
            return 0;
        }
    }

    /**
     * @param item An item.
     * @return Is filtered? Return true if filtered, otherwise false.
     */
    public boolean filterItem(@NonNull BookBase item) {
        // By default nothing is filtered; CtlListener.showMediaIcon returns this result, so
        // overriding it also changes which items show the media icon.
        return false;
    }


    /**
     * createHeader() may return null, and because the header field is final it then stays null for
     * the controller's whole life.
     */
    public static final class HeaderState {
        public int headerHeight;
        /** The selected tag, kept across a recreation */
        public int tagId;
    }


    /**
     * Handed to BookListController2, it reports no header, zero top padding and a
     * dimension-resource bottom padding. It routes clicks to bindItem and paging to the outer
     * loadMore. Its title, long-click and custom-view hooks return false or null.
     */
    public final class CtlListener implements BookListController2.Holder {

        @Override
        public final boolean hasHeader() {
            final String clsName = BookListCtl.this.getClass().getName();
            // The result is false for every class; the listed names only suppress the info log.
            if (clsName.equals("com.galmebex.dp.books.lib.android.store.evberex.EvbeRexAct2b$PrvEvbeRexUiCtl2b")
                    || clsName.equals("com.galmebex.dp.books.lib.android.store.StoreSortFragNews2b$PrvEvbeRexUiCtl2b")
                    || clsName.equals("com.galmebex.dp.books.android.store.evberex.EvbeRexAct2c$b")
                    || clsName.equals("com.galmebex.dp.books.lib.android.store.theme.ThemeAct$PrvTagBookUiCtl")) {
                // Known subclasses: no log.
            } else {
Logger.info(className + ".prtHasCustomizeHeader(): return false");
            }
            return false;
        }

        @Override
        public final int getTopPadding() {
            return 0;
        }

        @Override
        public final boolean showMediaIcon(@NonNull BookBase item) {
            return filterItem(item);
        }

        @Override
        public final void bindCoverExtra(@NonNull View view, @NonNull BookBase item) {
            // The cover stays transparent at rest and takes the light pressed colour from
            // resources when touched.
            BookUtil.setPressHighlight(view, Color.TRANSPARENT, ContextCompat.getColor(host, R.color.C1_pressed_light));
        }

        @Override
        public final int getBottomPadding() {
            return host.getDimenPixelSize(R.dimen.margin_26);
        }

        @Override
        public final int getCoverMode() {
            return getBookListMode();
        }

        @Override
        public final void loadMore() {
            BookListCtl.this.loadMore();
        }

        @Override
        public final void onBookClick(@NonNull View v, @NonNull BookBase book) {
            BookListCtl.this.bindItem(book);
        }

        @Override
        public final boolean bindTitle(@NonNull TextView textView, @NonNull BookBase book) {
            return false;
        }

        @Override
        public final boolean onBookLongClick(@NonNull View v, @NonNull BookBase book) {
            return false;
        }

        @Override
        public final void bindBookExtra(@NonNull View v, @NonNull BookBase book) {
            BookUtil.setDefaultPressHighlight(host, v);
        }

        @Override
        @Nullable
        public final SpannableString formatTitle(@NonNull String title) {
            return null;
        }


        @Override
        @Nullable
        public final View createHeaderView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
Logger.info(className + ".prtGetCustomizeHeaderView(): return null");
            return null;
        }

        @Override
        public final void onHeaderBind(@NonNull View holder) {
Logger.info(className + ".prtOnBindViewHolderCustomizeHeaderView(): Should be override?");
        }

        @Override
        @Nullable
        public final View createCustomItemView(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater) {
            return null;
        }

        @Override
        @Nullable
        public final View createItemView(@NonNull ViewGroup parent, @NonNull LayoutInflater inflater, int viewType) {
            return null;
        }
    }


    /**
     * Attached to the nested scroll view that holds the list; the screen height is read once at
     * construction and is not updated afterwards.
     */
    public final class ScrollListener implements NestedScrollView.OnScrollChangeListener {

        @NonNull
        public final RecyclerView list;

        public final int screenHeight;


        public ScrollListener(RecyclerView list) {
            this.list = list;
            screenHeight = Logger.getDisplayMetrics2(host).heightPixels;
        }


        @Override
        public final void onScrollChange(@NonNull NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
            if (bookListCtl != null) {
                final ScrollState ctl = bookListCtl.dynaReqCtl;
                // Paging is asked for only while the list controller exists, its scroll state is
                // present, enabled is false and visible is true.
                if (ctl != null && !ctl.enabled) {
                    // Example: with a 2000 px screen and scrollY 500 the threshold is 4500; a list
                    // at y 300 with height 4000 ends at 4300, so loadMore() runs.
                    if (ctl.visible) {
                        // Load more when the list end is within two screen heights.
                        if (screenHeight * 2 + scrollY > list.getY() + list.getHeight()) {
                            loadMore();
                        }
                    }
                }
            } else {
Logger.error("PrvNestedScrollViewOnScrollChangeListener.onScrollChange(): mRvBookListCtl == null");
            }
        }
    }

    /**
     * A chosen tag empties the adapter, calls refresh() and stores the tag value; clearing the
     * selection only delegates to onTagReset().
     */
    public final class TagSelListener implements TagList.SelectionListener {

@SuppressWarnings("Convert2Lambda")
        @Override
        public final void onTagSelected(@Nullable TagList.Tag tag) {
            // A null tag is only logged; nothing is reset or refreshed.
            if (tag == null) {
Logger.warn("PrvTagListHolder.onSelChild(): child == null");
            } else {
                final String clsName = BookListCtl.this.getClass().getName();
                if (clsName.equals("com.galmebex.dp.books.android.store.evberex.EvbeRexAct2c$b")) {
                    // Known subclass: no log.
                } else if (clsName.equals("com.galmebex.dp.books.lib.android.store.theme.ThemeAct$PrvTagBookUiCtl")) {
                    // Known subclass: no log.
                } else {
Logger.info(className + ".prtOnSelTagChanged(): child = " + tag);
                }

                if (bookListCtl != null) {
                    // The list is reset before refresh(), so the new tag's titles replace the old ones.
                    bookListCtl.adapter.reset();
                } else {
Logger.error("PrvTagListHolder.onSelChild(): mRvBookListCtl == null");
                }
                refresh();

// This is stored after refresh(), so refresh() still sees the previously selected value in
// selectedIndex.
selectedIndex = tag.getValue();
            }
        }

        @Override
        public final void onSelectionCleared() {
            onTagReset();
        }
    }
}
