/*
 * Holds the shared list of download tasks and finds the task that belongs to a shelf book.
 * findTask walks the list under its lock and compares each task's book with both the book's EPUB
 * file and its UDF file. A book therefore matches while either of its files is downloading, and
 * the first matching task in list order is returned.
 */
package app.shelf.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.decode.DownloadTask;
import app.model2.BookDetail;

import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;

import java.util.ArrayList;

/**
 * The book downloads of the shelf screens. Only the first task of the list downloads; the
 * others wait for their turn, and a finished task leaves the list.
 */
public final class BookAccessChecker {
	/** Lock the list itself while reading or changing it. */
	public static final ArrayList<DownloadTask> taskList = new ArrayList<>();

	/**
	 * Returns the download of one of the book's files (same item id and format), or null when
	 * the book is not being downloaded.
	 */
	@Nullable
	public static DownloadTask findTask(@NonNull AbsShelfBook<?> book) {
		synchronized (taskList) {
			for (DownloadTask task : taskList) {
				final BookDetail taskBook = task.getParams().book;
				if (isSameFile(book.epubFile, taskBook) || isSameFile(book.udfFile, taskBook)) {
					return task;
				}
			}
		}
		return null;
	}

	private static boolean isSameFile(@Nullable BookDetail file, @NonNull BookDetail taskBook) {
		// Both the item id and the format must agree; a book file that is null never matches.
		return file != null && file.getItemsId() == taskBook.getItemsId() && file.getFormat().equals(taskBook.getFormat());
	}
}
