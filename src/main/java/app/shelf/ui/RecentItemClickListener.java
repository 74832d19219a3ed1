/*
 * Handles a click on an entry in the shelf's recent-book list. For a recent-book item it logs a
 * "recently" event naming the book, then asks the main activity to show that book's menu.
 */
package app.shelf.ui;

import android.view.View;

import com.galmebex.dp.books.android.main.MainAct2c;

import app.book.BookInfo;
import app.lib.LibraryInfo;
import app.shelf2.ShelfFragment;
import common.UrlBuilder;

public final class RecentItemClickListener implements View.OnClickListener {

	public final ShelfMenuBase menu;
	public final ShelfMenuBase.ShelfMenuHost item;

	public RecentItemClickListener(final ShelfFragment.RecentBookMenu menu, final ShelfMenuBase.ShelfMenuHost item) {
		this.menu = menu;
		this.item = item;
	}

	@Override
	public final void onClick(final View view) {
		ShelfFragment.RecentBookMenu ctl = (ShelfFragment.RecentBookMenu) this.menu;
		MainAct2c activity = (MainAct2c) ctl.fragment.getHostActivity();
		// When the fragment has no host activity, the click is dropped without logging anything.
		if (activity != null) {
			ShelfMenuBase.ShelfMenuHost item = this.item;
			// Items of any other kind are ignored, so nothing is logged or shown for them.
			if (item instanceof ShelfFragment.RecentBookItem) {
				BookInfo bookInfo = ((ShelfFragment.RecentBookItem) item).getShelfBook().book;
				// The logged value is built from the library, the book's sort and its title, as
				// the other item names are.
				String bookUrl = UrlBuilder.buildUrl(LibraryInfo.createDefault(), bookInfo.sort, bookInfo.name);
				activity.logEventWithParam("recently", "item_name", bookUrl);
				// The menu is opened only after the event has been logged.
				activity.showBookMenu(((ShelfFragment.RecentBookItem) item).getShelfBook());
			}
		}
	}
}
