/*
 * Static helpers that shelf and search screens call to wire book views. A list item becomes a
 * ShelfBookItem through toShelfItem. openBook then starts a DownloadTask for that item unless
 * BookAccessChecker already holds one, and it registers the task in the shared
 * BookAccessChecker.taskList before launching it on AsyncExecutor.pool. Every row binder ends in
 * ShelfBookViews.bindDownloadRow, so a row shows the same download state whichever caller drew it.
 * bindBook adds the reading progress, and bindField fills or hides a labelled text.
 */
package binder;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;

import app.async.core.AsyncExecutor;
import app.book.BookInfo;
import app.decode.DownloadTask;
import app.decode.ReaderSession;
import app.model2.BookBase;
import app.shelf.ShelfBookItem;
import app.shelf.ui.BookAccessChecker;
import app.shelf.ui.ShelfBookViews;
import app.ui.AnalyticsActivity;
import app.util3.Logger;
import appbase.App2;
import view.effects.ColorFilterEffect;

/**
 * Binds the book views of a book list screen's title bar and the shelf's book rows, and starts
 * the download of a shelf book.
 */
public final class BookViewBinder {

    /**
     * No instances; every member is static.
     */
    private BookViewBinder() {
    }

    /**
     * Gives the cover/list toggle of the title bar the same press effect as the other title bar
     * buttons. A screen without the toggle is only logged.
     */
    public static void bind(@NonNull Activity act) {
        // findViewById gives null when the activity's layout has no such view, and the check below
        // logs that case with the activity's class name.
        ImageView ivBookCoverOrList = act.findViewById(R.id.ivBookCoverOrList);
        if (ivBookCoverOrList == null) {
            Logger.error(act.getClass().getSimpleName() + ".bind(): ivBookCoverOrList == null");
            return;
        }
        ColorFilterEffect.apply(ivBookCoverOrList, App2.PRESS_COLOR);
    }

    /** The shelf book behind a list item (a shelf search result is a BookInfo), or null for other items. */
    @Nullable
    public static ShelfBookItem toShelfItem(@NonNull BookBase book) {
        if (book instanceof ShelfBookItem) return (ShelfBookItem) book;
        if (book instanceof BookInfo) {
            try {
                // Wrapping a search result may throw SetShelfBookException. The exception is
                // logged and the method falls through to null, as it does for any other item type.
                return new ShelfBookItem((BookInfo) book);
            } catch (AbsShelfBook.SetShelfBookException e) {
                Logger.error("BookViewBinder.toShelfItem(): e = " + e);
            }
        }
        return null;
    }

    /**
     * Downloads one file of a shelf book; a book already downloading keeps its task. The task
     * joins the download list, where downloads take their turns, and the row shows its progress.
     */
    public static void openBook(@NonNull ShelfBookItem book, @NonNull BookInfo.BookFile file, @NonNull View cover,
                                @NonNull AnalyticsActivity<?, ?> act, @NonNull DownloadTask.Listener listener) {
        // One task per book: when findTask already finds a download, only the row is rebound
        // below, so a second tap starts no second download.
        if (BookAccessChecker.findTask(book) == null) {
            DownloadTask task = new DownloadTask(act, new ReaderSession(act.app, act.app.getEnjoyUser(), file), listener);
            // The add holds the list's own monitor, as other users of taskList may lock it. Adding
            // before launch2 lets findTask see the task for the whole download.
            synchronized (BookAccessChecker.taskList) {
                BookAccessChecker.taskList.add(task);
            }
            task.launch2(AsyncExecutor.pool);
        }
        // Runs on both paths, so the cover shows progress for a new task or an existing one.
        // openBook passes true here, where the row binders below pass false.
        ShelfBookViews.bindDownloadRow(cover, book, listener, true);
    }

    /** The download state of a listed shelf book's row (downloading, readable or not yet downloaded). */
    public static void downloadBook(@NonNull AnalyticsActivity<?, ?> act, @NonNull View btnDownload,
                                    @NonNull ShelfBookItem book, @NonNull DownloadTask.Listener listener) {
        ShelfBookViews.bindDownloadRow(btnDownload, book, listener, false);
    }

    /** The download state and reading progress of a shelf book's row. */
    public static void bindBook(@NonNull AnalyticsActivity<?, ?> act, @NonNull View itemView,
                                @NonNull ShelfBookItem book, @Nullable DownloadTask.Listener listener) {
        // Download state first, then reading progress, on the same item view.
        ShelfBookViews.bindDownloadRow(itemView, book, listener, false);
        ShelfBookViews.bindProgress(act, itemView, book);
    }

    /** A labelled field of a book row ("Author name"); an empty value hides it. */
    public static void bindField(@NonNull AnalyticsActivity<?, ?> act, @NonNull View itemView, @IdRes int viewId,
                                 @Nullable String value, @StringRes int labelRes) {
        TextView tv = itemView.findViewById(viewId);
        // A row layout without this view id leaves the field untouched.
        if (tv == null) return;
        if (value == null || value.isEmpty()) {
            tv.setVisibility(View.GONE);
        } else {
            // Example: a label string "Author:" and the value "Lee" show "Author: Lee". VISIBLE is
            // set each time because the view may still carry GONE from an earlier bind with an
            // empty value.
            tv.setText(act.getStringFormatted(labelRes) + " " + value);
            tv.setVisibility(View.VISIBLE);
        }
    }
}
