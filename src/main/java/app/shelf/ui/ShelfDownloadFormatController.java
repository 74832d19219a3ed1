/*
 * Connects the format overlay's choices to a shelf book: picking EPUB or PDF passes the book's
 * matching file detail to downloadFormat, which subclasses implement.
 */
package app.shelf.ui;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;

import app.model2.BookDetail;
import app.ui.AnalyticsActivity;

public abstract class ShelfDownloadFormatController extends DownloadFormatController {

	@Nullable
	public AbsShelfBook<?> book;

	public ShelfDownloadFormatController(@NonNull AnalyticsActivity<?, ?> owner, @NonNull RelativeLayout parent) {
		super(owner, parent);
	}

	public abstract void downloadFormat(@NonNull BookDetail detail);

	@Override
	public final void onEpubSelected() {
		AbsShelfBook<?> book = this.book;
		// With no book set, or no file for the chosen format, the choice does nothing, and the
		// overlay is not hidden here.
		if (book != null) {
			BookDetail epubFile = book.epubFile;
			if (epubFile != null) {
				this.downloadFormat(epubFile);
			}
		}
	}

	@Override
	public final void onPdfSelected() {
		AbsShelfBook<?> book = this.book;
		if (book != null) {
			// The PDF choice reads the book's udfFile detail.
			BookDetail udfFile = book.udfFile;
			if (udfFile != null) {
				this.downloadFormat(udfFile);
			}
		}
	}
}
