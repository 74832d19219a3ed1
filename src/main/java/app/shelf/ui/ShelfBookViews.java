/*
 * Binds a shelf book's state into a list item's views. bindProgress sets the read-progress bar to
 * the saved reading percent out of 100. bindDownloadRow chooses one of three looks for the
 * download area. An active download task shows the cover mask and a progress circle, a readable
 * book hides the area, and any other book shows a download icon.
 */
package app.shelf.ui;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;
import com.lormelin.ericlib.view.ProgressView;
import com.galmebex.dp.books.android.R;
import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;
import com.galmebex.readlib.v3.view.ProgressCircle;

import app.decode.DownloadTask;
import app.decode.ReaderPaths;
import app.ui.AnalyticsActivity;
import view.effects.ViewEffects;

public final class ShelfBookViews {

	public static void bindProgress(
			@NonNull AnalyticsActivity<?, ?> activity,
			@NonNull View holder,
			@NonNull AbsShelfBook<?> book) {
		final ReaderPaths.ReadProgress progress = ReaderPaths.loadReadProgress(activity, book.getReadableBook());
		final ProgressView progressView = (ProgressView) holder.findViewById(R.id.pvReadProgress);
		progressView.setMax(100);
		progressView.setProgress(progress.percent);
	}

	public static void bindDownloadRow(
			@NonNull View holder,
			@NonNull AbsShelfBook<?> book,
			@Nullable DownloadTask.Listener listener,
			boolean animate) {
		try {
			final View rlDownload = holder.findViewById(R.id.rlDownload);
			// The task check comes first, so a book with a task shows download progress even if it
			// also has a readable copy.
			final DownloadTask task = BookAccessChecker.findTask(book);
			if (task != null) {
				rlDownload.setVisibility(View.VISIBLE);
				holder.findViewById(R.id.ivDownload).setVisibility(View.INVISIBLE);
				holder.findViewById(R.id.vBookCoverMask).setVisibility(View.VISIBLE);
				final ProgressCircle pcDownloadProgress = (ProgressCircle) holder.findViewById(R.id.pcDownloadProgress);
				pcDownloadProgress.setVisibility(View.VISIBLE);
				// The circle's maximum is the task's total size and its progress is the bytes
				// downloaded so far.
				pcDownloadProgress.setMax(task.totalSize);
				pcDownloadProgress.setProg(task.downloadedBytes);
				if (listener != null) {
					task.addListener(listener);
				}
			} else if (book.getReadableBook() != null) {
				// The area is faded or hidden only when it is visible now, so rebinding a row that
				// is already hidden starts no animation.
				if (rlDownload.getVisibility() == View.VISIBLE) {
					if (animate) {
						ViewEffects.fadeOut(rlDownload);
					} else {
						rlDownload.setVisibility(View.GONE);
					}
				}
				holder.findViewById(R.id.vBookCoverMask).setVisibility(View.GONE);
			} else {
				// With animate set, the area fades in rather than appearing at once; either way
				// the icon is shown and the progress circle hidden.
				if (animate) {
					ViewEffects.fadeIn(1000L, rlDownload);
				} else {
					rlDownload.setVisibility(View.VISIBLE);
				}
				holder.findViewById(R.id.vBookCoverMask).setVisibility(View.GONE);
				rlDownload.findViewById(R.id.ivDownload).setVisibility(View.VISIBLE);
				rlDownload.findViewById(R.id.pcDownloadProgress).setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			Logger.error("onBindViewHolderRlDownload(): e = " + e);
		}
	}
}
