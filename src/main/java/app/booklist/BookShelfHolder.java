/*
 * Base for a horizontal shelf section: a titled row of books with an optional "more" link, found
 * inside a parent view by ID. bindView styles the section and wires the "more" view to
 * onTvMoreClick through BookCoverClickListener, while subclasses supply the title, the count and
 * whether "more" shows. The nested BookListAdapter pads items so the first and last get extra
 * outer space. BookCoverTask downloads a cover, caches it and hands it to a subclass's
 * setCoverImage if the fragment and image view are still reachable.
 */
package app.booklist;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;

import app.book.ui.BitmapDrawableCache;
import app.book.ui.ItemViewHolder;
import app.cover.ContextTask;
import app.lib.SlotBinding;
import app.util3.Logger;
import app.main.BaseActivity;
import app.model.StatusMessage;
import app.model2.BookBase;
import app.ui.AnalyticsActivity;
import app.ui.BaseFragment;
import app.ui.WeakFragmentRef;
import view.effects.TextColorFilterListener;
import view.effects.ViewEffects;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Subclasses must supply getTitle, getBookCount and hasTvMore; the field named book holds the
 * activity passed in as controller.
 */
public abstract class BookShelfHolder<A extends AnalyticsActivity<?, ?>> {
    @NonNull
    public final A book;
    @NonNull
    public final View itemView;

    /**
     * @param controller       The controller of this shelf.
     * @param parentView       The parent view that contains the shelf.
     * @param resIdHorBookList The view ID of hor_book_list_with_title_and_more.xml
     */
    public BookShelfHolder(@NonNull A controller, @NonNull View parentView, @IdRes int resIdHorBookList) {
        this.book = controller;
        // resIdHorBookList must exist under parentView, since findViewById otherwise returns null
        // and bindView dereferences this view.
        this.itemView = parentView.findViewById(resIdHorBookList);
    }

    /**
     * 在母 view 中配置書架的 margins。
     *
     * @param act        Provides the dimension values.
     * @param mParentVew 書架未顯示前的 visibility 必須是 View.GONE。否則其 width 值均會是 0。
     */
    public static void layoutShelfMargins(@NonNull AnalyticsActivity<?, ?> act,
                                          @NonNull View mParentVew) {

        // 設定 bookshelf 的 margins
        View vBookshelf = mParentVew.findViewById(R.id.vBookshelf);

        mParentVew.setVisibility(View.VISIBLE);  // Required to get a valid width and height.

        // The left margin is margin_16 and the bottom margin is the book-name height plus
        // ll_hor_book_List_height_20; top and right are zero.
        int normalMargin = act.getDimenPixelSize(R.dimen.margin_16);


        int h1 = act.getDimenPixelSize(R.dimen.hor_book_list_tv_book_name_height);
        int h2 = act.getDimenPixelSize(R.dimen.ll_hor_book_List_height_20);
        new ViewEffects<>(vBookshelf)
                .setMargins(normalMargin, 0, 0, h1 + h2);
    }

    /**
     * Always returns true here; overrides must call super so that the background, title and "more"
     * view are set.
     */
    @CallSuper
    public boolean bindView(boolean onBindView,
                            boolean isBlank) {
        View view = this.itemView;

        View llHorBookListWithTitleAndMore = view.findViewById(R.id.llHorBookListWithTitleAndMore);
        // The background comes from getBackgroundRes, C2 by default.
        llHorBookListWithTitleAndMore.setBackgroundResource(getBackgroundRes());

        // 設定標題
        TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setText(getTitle());

        TextView tvMore = view.findViewById(R.id.tvMore);
        // A layout without tvMore is logged and otherwise bound normally.
        if (tvMore == null) {
            Logger.error("prvProcViewTvMore(): tvMore == null");
        } else {
            boolean hasTvMore = hasTvMore();

            if (hasTvMore) {
                tvMore.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, replacing the previous one.
                tvMore.setOnClickListener(new BookCoverClickListener(this));

                tvMore.setOnTouchListener(new TextColorFilterListener(0xAAFFFFFF));

            } else {
                tvMore.setVisibility(View.GONE);
            }
        }

        // Make the visibility of view valid.
        view.setVisibility(View.VISIBLE);

        return true;
    }


    @NonNull
    public abstract String getTitle();

    public abstract int getBookCount();

    /**
     * @return true to enable tvMore
     */
    public abstract boolean hasTvMore();

    @DrawableRes
    public int getBackgroundRes() {
        return R.color.C2;
    }


    /**
     * Called through BookCoverClickListener when tvMore is tapped; the default only logs an error.
     */
    public void onTvMoreClick() {
        Logger.error(getClass().getSimpleName().concat("prtOnTvMoreClick(): Should be overridden."));
    }


















    /** ===========<Adapter>==================================================================== **/

    static public abstract class BookListAdapter<A extends BaseActivity<?, ?>>
            extends RecyclerView.Adapter<ItemViewHolder> {
        /**
         * Cast unchecked from the BaseActivity passed in; a mismatch with A only fails where the
         * typed value is used.
         */
        @NonNull
        public final A controller;
        @NonNull
        public final BookItemList books;
        /**
         * Always true in this class.
         */
        public final boolean clickable;

        public BookListAdapter(@NonNull BaseActivity<?, ?> controller,
                               @NonNull BookItemList books) {
            this.controller = (A) controller;
            this.books = books;
            this.clickable = true;
        }

        /**
         * The default returns false, leaving the long click unconsumed.
         */
        public boolean onItemLongClick(@NonNull View itemView,
                                       @NonNull BookBase baseBook) {
            return false;
        }

        abstract public void onItemClick(@NonNull View itemView,
                                         @NonNull BookBase baseBook);

        /**
         * With pad p from margin_8, the first item gets 3p left and p right, the last gets p left
         * and 3p right, and the others get p on both sides. A single item takes the first branch
         * only, so its right side stays p.
         */
        public void applyItemPadding(@NonNull View itemView,
                                     int position) {
            int pad = controller.getDimenPixelSize(R.dimen.margin_8);
            if (position == 0) {
                // Add the left margin to the padding of the first item.
                itemView.setPadding(pad * 3, 0, pad, 0);
            } else if (position == this.getItemCount() - 1) {
                // Add the right margin to the padding of the last item.
                itemView.setPadding(pad, 0, pad * 3, 0);
            } else {
                itemView.setPadding(pad, 0, pad, 0);
            }
        }

        @Override
        final public int getItemCount() {
            return books.size();
        }
    }
    /**
     * Abstract, so a concrete subclass is needed to hold the slots.
     */
    public static abstract class BookItemList extends ArrayList<SlotBinding> {
        private static final long serialVersionUID = 5108529819219619627L;
    }
    /**
     * Downloads one cover for a fragment's image view, holding the view through a WeakReference
     * and the fragment through WeakFragmentRef.
     */
    public static abstract class BookCoverTask<F extends BaseFragment<?>> extends ContextTask {
        @NonNull
        public final WeakFragmentRef<AnalyticsActivity<?, ?>, F> controller;
        @NonNull
        public final WeakReference<ImageView> imageRef;
        @Nullable
        public BitmapDrawable bitmap;

        public BookCoverTask(@NonNull F fragment,
                             @NonNull ImageView imageView) {
            super(fragment.getContext());
            this.controller = new WeakFragmentRef<>(fragment);
            this.imageRef = new WeakReference<>(imageView);
        }

        @Override
        final public void onDataReady(@NonNull byte[] bytes) {
            // If getRef2 yields no pair, the bytes are discarded and bitmap stays null.
            WeakFragmentRef<AnalyticsActivity<?, ?>, F>.RefPair ctxFrgmRef = controller.getRef2(true);
            if (ctxFrgmRef == null) return;

            this.bitmap = BitmapDrawableCache.saveCover(ctxFrgmRef.activity, bytes, url);
        }

        @Override
        final public void onPostExecute(Object statusMessage) {
            super.onPostExecute((StatusMessage) statusMessage);

            WeakFragmentRef<AnalyticsActivity<?, ?>, F>.RefPair ctxFrgmRef = this.controller.getRef2(false);
            if (ctxFrgmRef == null) return;

            // Code -1 marks a failed download; it is logged with the URL and the image is left
            // unchanged.
            if (((StatusMessage) statusMessage).code == -1) {
                Logger.error("AbsAsyncDownloadToByteArrayBookCover.onPostExecute(): "
                        + ((StatusMessage) statusMessage).message
                        + " [mUrl = " + url + "]"
                );

                return;
            }

            // The view may have been collected; if it is still present the subclass gets the
            // bitmap, which is null when onDataReady found no reference.
            ImageView imageView = this.imageRef.get();
            if (imageView != null) {
                setCoverImage(imageView, this.bitmap);
            }
        }

        abstract public void setCoverImage(@NonNull ImageView imageView,
                                           @Nullable BitmapDrawable bitmap);
    }
}
