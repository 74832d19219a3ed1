package app.shelf.ui;

import android.view.View;

import com.galmebex.dp.books.android.main.MainAct2c;

import api.BookResponse;
import app.book.BookInfo;
import app.lib.LibraryInfo;
import app.shelf2.ShelfFragment;
import common.UrlBuilder;

/**
 * Opens a book from the recent list and logs which book was opened.
 */
public final class RecentItemClickListener implements View.OnClickListener {

	public final ShelfMenuBase menu;
	public final ShelfMenuBase.ShelfMenuHost item;

	public RecentItemClickListener(final ShelfFragment.RecentBookListCtl menu, final ShelfMenuBase.ShelfMenuHost item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public final void onClick(final View view) {
		ShelfFragment.RecentBookListCtl ctl = (ShelfFragment.RecentBookListCtl) this.menu;
		MainAct2c activity = (MainAct2c) ctl.fragment.getAct();
		// The fragment may be detached, giving no activity; the click is then ignored.
		if (activity != null) {
			ShelfMenuBase.ShelfMenuHost item = this.item;
			// Items of other types are ignored.
			if (item instanceof ShelfFragment.ShelfBookItem) {
				BookInfo bookInfo = ((ShelfFragment.ShelfBookItem) item).shelfBook;
				String deviceId = LibraryInfo.getDeviceId();
				BookResponse.Data data = (BookResponse.Data) bookInfo.getData();
				String bookDocId = data.book.docId;
				String categoryId = bookInfo.book.categoryId;
				// The logged value is built from the device id, the book's doc id and its category
				// id.
				String bookUrl = UrlBuilder.build(deviceId, bookDocId, categoryId);
				activity.logEventWithParam("recently", "item_name", bookUrl);
				activity.openBook(bookInfo);
			}
		}
	}
}
