/*
 * Base RecyclerView adapter for a horizontal row of books, where each item shows a cover and,
 * optionally, a title. Binding first asks the static BitmapDrawableCache for the cover. On a miss
 * it sets a placeholder size and starts a BookCoverDownloadTask on the subclass's executor.
 * coverMode 0 selects list sizing, and any other value scales the cover to book_cover_height_124.
 * A click on an item is routed to the subclass's onBookClick through ListItemClickListener.
 */
package app.book.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;

import app.cover.BookCoverDownloadTask;
import app.model2.BookBase;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import view.effects.ViewEffects;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * 橫向書籍清單的 adapter 基底, 顯示書籍封面與書名.
 */
abstract public class BookListAdapter<A extends AnalyticsActivity<?, ?>> extends RecyclerView.Adapter
{
    @NonNull
    public final A presenter;
    @NonNull
    public final List<? extends BookBase> items;
    /**
     * 0 selects list-sized covers. Any other value selects fixed-height covers. The value is also
     * passed to each download task.
     */
    public final int coverMode;
    public final boolean showTitle;

    public BookListAdapter(@NonNull A presenter, @NonNull List<? extends BookBase> items, int coverMode, boolean showTitle)
    {
        super();
        this.presenter = presenter;
        this.items = items;
        this.coverMode = coverMode;
        this.showTitle = showTitle;
    }

    /**
     * @return tvBookName margin.top in px, or null if none.
     */
    @Nullable
    public Integer getTopMargin() {
        return null;
    }

    @Override
    public final int getItemCount()
    {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because onCreateViewHolder only ever creates ItemViewHolder instances.
        View v = ((ItemViewHolder) holder).itemView;
        List<? extends BookBase> items = this.items;
        BookBase book = items.get(position);
        final ImageView ivBookCover = (ImageView) v.findViewById(R.id.ivBookCover);
        final FrameLayout flBookCover = (FrameLayout) v.findViewById(R.id.flBookCover);
        // If the layout lacks either cover view, cover binding is skipped and both lookups are
        // logged. The title and click handling are still bound below.
        if (ivBookCover != null && flBookCover != null) {
            // 最後一項另加右 margin
            final int size = items.size();
            final String bookId = book.getPath();
            final A presenter = this.presenter;
            int marginRight = presenter.getDimenPixelSize(R.dimen.margin_10);
            // Example with 5 items: position 4 gets a margin on both sides, and positions 0 to 3
            // get only a left margin. Gaps between covers stay single and the row still ends with
            // a right margin.
            if (position == size - 1) {
                new ViewEffects(flBookCover).setMargins(marginRight, 0, marginRight, 0);
            }
            else {
                new ViewEffects(flBookCover).setMargins(marginRight, 0, 0, 0);
            }

            // 快取中沒有封面時, 先放預設尺寸再下載書籍封面圖
            final int coverMode = this.coverMode;
            if (coverMode == 0) {
                // When the sizing helper returns false, a 66x92 placeholder is set and a download
                // is started.
                if (!BookUtil.sizeCoverForList(ivBookCover, BitmapDrawableCache.getCachedDrawable(bookId))) {
                    BookUtil.setPlaceholderCover(ivBookCover, R.dimen.book_cover_width_66, R.dimen.book_cover_height_92);

                    // A new download task is created on every bind that misses the cache,
                    // including rebinds of a recycled view.
                    new BookCoverDownloadTask(presenter, ivBookCover, coverMode).executeOn(getExecutor(), bookId);
                }
            } else {
                // 書籍封面高度縮成 book_cover_height_124
                if (!BookUtil.sizeCoverToHeight(ivBookCover, BitmapDrawableCache.getCachedDrawable(bookId), v.getContext().getResources().getDimensionPixelSize(R.dimen.book_cover_height_124))) {
                    BookUtil.setPlaceholderCover(ivBookCover, R.dimen.book_cover_width_88, R.dimen.book_cover_height_124);

                    new BookCoverDownloadTask(presenter, ivBookCover, coverMode).executeOn(getExecutor(), bookId);
                }
            }
        }
        else
        {
            String name = getClass().getName();
            Logger.error(name + ".onBindView" + "Holder(): " + "flBookCover = " + flBookCover);
            Logger.error(name + ".onBindView" + "Holder(): " + "ivBookCover = " + ivBookCover);
        }

        //-----------------------------------------------------------

        // 顯示書名
        TextView tvBookName = (TextView) v.findViewById(R.id.tvBookName);
        if (tvBookName != null)
        {
            // GONE rather than INVISIBLE, so a hidden title takes no space in the item.
            if (showTitle) {
                tvBookName.setVisibility(View.VISIBLE);
                // 設定書名
                tvBookName.setText(book.getTitle2());
                // A non-null value overrides the top margin on every bind. With null, the margin
                // is left as it is.
                final Integer topMargin = getTopMargin();
                if (topMargin != null) {
                    new ViewEffects(tvBookName).setMargins(0, topMargin, 0, 0);
                }
            } else {
                tvBookName.setVisibility(View.GONE);
            }
        }

        //-----------------------------------------------------------

        // 按下時 highlight, 並註冊點下事件
        BookUtil.setPressHighlight(v, 0, ContextCompat.getColor(v.getContext(), R.color.C1_pressed_light));
        // A fresh listener per bind captures this position's book, so a recycled view always
        // reports the item it currently shows.
        v.setOnClickListener(new ListItemClickListener(this, book));
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parter, int i)
    {
        // attachToRoot is false because RecyclerView adds the view itself. The parent is still
        // passed so the item's layout params are resolved.
        return new ItemViewHolder(presenter.createLayoutInflater().inflate(R.layout.v3_rl_simp_hor_book_list_item, parter, false));
    }

    // Abstracts:

    public abstract void onBookClick(@NonNull BookBase book);
    @Nullable
    public abstract ExecutorService getExecutor();
}
