/*
 * Downloads a book cover for an activity and shows it in an ImageView. The downloaded bytes arrive
 * in onDataReady, which stores them in BitmapDrawableCache under the inherited url. onPostExecute
 * then reads that drawable back from the cache and sizes it into the view, so nothing is shown
 * unless the save happened first. The activity and the view are both held weakly, and each
 * callback returns quietly once either one has been collected.
 */
package app.cover;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.util3.Logger;
import com.galmebex.dp.books.android.R;

import app.book.ui.BitmapDrawableCache;
import app.book.ui.BookCoverCache;
import app.book.ui.BookUtil;
import app.model.StatusMessage;
import app.ui.AnalyticsActivity;

import java.lang.ref.WeakReference;

public final class BookCoverDownloadTask extends ContextTask<AnalyticsActivity> {
    /**
     * Any non-zero token sizes the cover to the fixed cover-height dimension; zero uses list
     * sizing.
     */
    public final int useFixedHeight;
    @NonNull
    public final WeakReference<ImageView> imageRef;

    public BookCoverDownloadTask(@NonNull AnalyticsActivity activity, @NonNull ImageView imageView, int token) {
        super(activity);
        imageRef = new WeakReference<>(imageView);

        useFixedHeight = token;
    }

    /**
     * Skips caching when the activity is gone, so a later onPostExecute finds no drawable for the
     * url and leaves the view unchanged.
     */
    @Override
    public final void onDataReady(@NonNull byte[] data) {
        final AnalyticsActivity contextActivity = contextRef.get();
        if (contextActivity == null) {
            return;
        }
        BitmapDrawableCache.saveCover(contextActivity, data, url);
    }

    @Override
    public final void onPostExecute(StatusMessage statusMessage) {
        super.onPostExecute((StatusMessage) statusMessage);

        if (contextRef.get() == null)
            return;

        final StatusMessage result = (StatusMessage)statusMessage;

        // A code of -1 marks a failed download; it is logged with the url and the view is left as
        // it was.
        if (result.code == -1) {
            Logger.error("AsyncDownloadToByteArrayBookCover.onPostExecute(): " + result.message + " [mUrl = " + url + "]");
            return;
        }

        // Looked up under the same url onDataReady saved under; null means nothing was cached.
        BitmapDrawable bitmapDrawable = BitmapDrawableCache.getCachedDrawable(url);

        if (bitmapDrawable == null) {
            return;
        }

        ImageView image = this.imageRef.get();
        if (image == null) {
            return;
        }

        if (useFixedHeight != 0) {
            BookUtil.sizeCoverToHeight(image, bitmapDrawable,
                image.getContext().getResources().getDimensionPixelSize(R.dimen.book_cover_height_124));
        } else {
            BookUtil.sizeCoverForList(image, bitmapDrawable);
        }
    }
}
