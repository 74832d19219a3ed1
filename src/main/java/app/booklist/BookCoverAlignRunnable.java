/*
 * Lines up the book covers of one grid row to the height of its tallest cover. For the row holding
 * `position`, it adds spacing under the shorter covers. The Callback supplies the row's adapter
 * positions, an upper bound on valid positions and the item view for each position. run() makes
 * two passes over the row: the first zeroes every padding view and finds the greatest cover
 * height, and the second gives each shorter cover's padding view the difference.
 */
package app.booklist;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;
import view.effects.ViewEffects;

import com.galmebex.dp.books.android.R;

/**
 * Pads the shorter covers of a row so that all covers in the row line up with the tallest one.
 */
public final class BookCoverAlignRunnable implements Runnable {
    /**
     * position selects which row is aligned; mCoverWidth is the width that drawable aspect ratios
     * are scaled to.
     */
    public final int position, mCoverWidth;
    @NonNull public final Callback callback;

    public BookCoverAlignRunnable(int position, @NonNull Callback callback, int mCoverWidth) {
        this.position = position;
        this.callback = callback;
        this.mCoverWidth = mCoverWidth;
    }

    /**
     * With no drawable or only a ColorDrawable, the view's laid-out height is used. Otherwise the
     * drawable's height-to-width ratio is applied to mCoverWidth, e.g. a 200x300 drawable with
     * mCoverWidth 150 gives ratio 1.5 and height 225. The cast truncates any fraction.
     */
    public final int computeHeight(@NonNull ImageView ivCover) {
        Drawable drawable = ivCover.getDrawable();
        if (drawable == null || (drawable instanceof ColorDrawable)) {
            return ivCover.getHeight();
        } else {
            double ratio = (double) drawable.getMinimumHeight() / drawable.getMinimumWidth();
            // drawable's minimum's width may take as actual image's width
            return (int) (mCoverWidth * ratio);
        }
    }

    @Override
    public final void run() {
        int mPos = position;
        Callback callback = this.callback;
        // Without row positions nothing is measured or padded; the call only logs and returns.
        int[] posArr = callback.getRowPositions(position);
        if (posArr == null) {
            Logger.error("BookCoverAlignRunnable.run(): posArr == null");
            Logger.error("BookCoverAlignRunnable.run(): mPos = " + mPos);
            return;
        }

        int mPosNum = callback.getItemCount2();
        int maxTargetHeight = 0;

        // First pass: reset the paddings and find the tallest cover of the row.
        for (int rowPosition : posArr) {
            // Positions at or past getItemCount2() are skipped, as are positions with no view
            // found, so they neither raise the maximum nor get padding.
            if (rowPosition < mPosNum) {
                View itemView = callback.findViewAtPosition(rowPosition);

                if (itemView != null) {
                    final ImageView ivCover = itemView.findViewById(R.id.ivBookCover);
                    int targetHeight = computeHeight(ivCover);
                    if (maxTargetHeight < targetHeight)
                        maxTargetHeight = targetHeight;

                    // Reset the padding view height.
                    View vPadding = itemView.findViewById(R.id.vPadding);
                    if (vPadding != null) {
                        final ViewEffects vvPadding = new ViewEffects(vPadding);
                        // Zeroing here matters because the second pass only writes padding to
                        // shorter covers, so the tallest one would otherwise keep padding left by
                        // an earlier run.
                        vvPadding.setHeight(0);
                    }
                }
            }
        }

        // Second pass: pad the shorter covers up to the tallest one.
        for (int rowPosition : posArr) {
            if (rowPosition < mPosNum) {
                View itemView = callback.findViewAtPosition(rowPosition);

                if (itemView != null) {
                    final ImageView ivCover = itemView.findViewById(R.id.ivBookCover);
                    int curCoverHeight = computeHeight(ivCover);
                    if (curCoverHeight < maxTargetHeight) {
                        // For example, a maximum of 225 and a cover of 180 give 45 of padding;
                        // covers equal to the maximum keep the zero set in the first pass.
                        int paddingHeight = maxTargetHeight - curCoverHeight;
                        final View vPadding = itemView.findViewById(R.id.vPadding);
                        if (vPadding != null) {
                            final ViewEffects vvPadding = new ViewEffects(vPadding);
                            vvPadding.setHeight(paddingHeight);
                        }
                    }
                }
            }
        }
    }

    /**
     * Both nullable results are checked by run(): a null row aborts the whole run, and a null view
     * skips that one position.
     */
    public interface Callback {
        @Nullable
        int[] getRowPositions(int position);
        @Nullable
        View findViewAtPosition(int rowPosition);
        int getItemCount2();
    }
}
