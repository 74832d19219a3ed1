/*
 * Base list screen for a sorted set of books. It titles the screen with the media-type name for
 * the current sort and binds the book views. It also supplies an adapter base that opens a tapped
 * book's detail screen after logging a collection view. Subclasses supply the concrete adapter and
 * click handling, and openBook ignores books that are not downloaded.
 */
package com.galmebex.dp.books.android.booklist.simp_book_list;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.galmebex.dp.books.android.R;
import com.galmebex.dp.books.android.app.App;
import com.galmebex.dp.books.android.bookdtl.BookDtlAct2c;

import binder.BookViewBinder;
import app.book.ui.BookUtil;
import app.catalog.json.HomeData;
import app.util3.Logger;
import app.book.detail.BookDtlActivity;
import app.lib.LibraryInfo;
import app.booklist.BookListController;
import app.booklist.SimpleBookListActivity;
import app.model2.BookBase;
import common.UrlBuilder;

import java.util.List;

public abstract class SimpBookListAct
        extends SimpleBookListActivity<App, LibraryInfo, BookListController> {

    @Override
    public final void setupTitle() {
        // Without a sort, the error is logged and the title text is left unchanged.
        if (this.mSort == null) {
            Logger.error("prtProcViewTvActTitle(): mSort == null");
            return;
        }
        String typeName = BookUtil.getMediaTypeName(this.createThemedContext(0), mSort);

        TextView tvActTitle = (TextView) this.findViewById(R.id.tvActTitle);
        tvActTitle.setText(typeName);
    }

    @Override
    public final void finishScreen() {
        super.finishScreen();
        // restoreScreen is called with pageParams only after the base class has finished the
        // screen.
        restoreScreen(pageParams);
    }

    @Override
    public final void setupExtras() {
        BookViewBinder.bind(this);
    }

    public abstract class BookListAdapter extends HeaderAdapter {

        public BookListAdapter(@NonNull List<? extends BookBase> bookList, @Nullable String sortStr) {
            // The RecyclerView is looked up in the activity's views, so the adapter must be built
            // after the layout holding rvBookList is set.
            super(bookList, (RecyclerView) SimpBookListAct.this.findViewById(R.id.rvBookList), sortStr);
        }

        /**
         * Only section items carry the media flag; any other book type is logged and treated as
         * having no media.
         */
        public final boolean hasMediaBook(@NonNull BookBase baseBook) {
            if (baseBook instanceof HomeData.SectionItem) {
                return ((HomeData.SectionItem) baseBook).extraMedia;

            } else {

                Logger.error(this.getClass().getName() + ".prtHasMediaJsonHomePageData(): !(baseBook instanceof JsonHomePageData.Book)");

                Logger.error(this.getClass().getName() + ".prtHasMediaJsonHomePageData(): baseBook.getClass().getName() = " + baseBook.getClass().getName());

                Logger.error(this.getClass().getName() + ".prtHasMediaJsonHomePageData(): baseBook = " + baseBook);

                return false;
            }
        }

        public final void openBook(@NonNull BookBase baseBook,
                                      @NonNull String baseUrl,
                                      LibraryInfo library,
                                      String sortStr,
                                      boolean isTaste) {
            // A book that is not downloaded is logged, and nothing opens.
            if (!baseBook.isDownloaded()) {

                Logger.error(this.getClass().getSimpleName() + ".prtOnClickBook(): !baseBook.supportPid()");

                Logger.error(this.getClass().getSimpleName() + ".prtOnClickBook(): baseBook.getClass().getSimpleName() = " + baseBook.getClass().getSimpleName());

                Logger.error(this.getClass().getSimpleName() + ".prtOnClickBook(): baseBook = " + baseBook);

                return;
            }

            // The analytics path combines the library, the sort and the book's second title, and
            // logCollectionView receives it together with baseUrl.
            String gaUrl = UrlBuilder.buildUrl(library, sortStr, baseBook.getTitle2());
            SimpBookListAct.this.logCollectionView(baseUrl, gaUrl);

            BookDtlActivity.BookRef bRef = new BookDtlActivity.BookRef();
            // The list header becomes the detail screen's title, and a null header becomes an
            // empty string.
            bRef.title = SimpBookListAct.this.headerText;
            if (bRef.title == null) {
                bRef.title = "";
            }

            BookDtlAct2c.launch(SimpBookListAct.this, bRef, sortStr, baseBook.getPid(), isTaste);
        }
    }
}
