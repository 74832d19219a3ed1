/*
 * Concrete sorted list screen whose adapter opens books with a store path built from the current
 * sort, always passing false for isTaste. A missing sort stops both the screen-view tracking and
 * clicks, and clicks also need a library to be set.
 */
package com.galmebex.dp.books.android.booklist.simp_book_list;

import androidx.annotation.NonNull;

import analytics.Tracker2;
import app.util3.Logger;
import app.lib.LibraryInfo;
import app.booklist.BookListController;
import app.model2.BookBase;
import common.UrlBuilder;

import java.util.List;

public class StoreSortBookListActFree extends SimpBookListAct {
    public static final int DEFAULT_ID = 0;

    @NonNull
    @Override
    public final BookListController createAdapter() {
        return new FreeSortBookList(bookList, mSort);
    }

    @Override
    public final void prtOnGa4ScrView() {
        if (this.mSort == null) {
            Logger.error("prtOnGa4ScrView(): mSort == null");
            return;
        }
        // Tracker2.init runs only once a sort is set; otherwise the gap is logged.
        Tracker2.init();
    }

    public final class FreeSortBookList extends BookListAdapter {
        public FreeSortBookList(List bookList, String sortStr) {
            super(bookList, sortStr);
        }

        @Override
        public final void onClickBook(@NonNull BookBase baseBook) {
            LibraryInfo library = StoreSortBookListActFree.this.simpLibrary;
            // Taps are ignored until both the library and the sort are available.
            if (library == null || StoreSortBookListActFree.this.mSort == null)
                return;

            // The path template holds a [sortName] placeholder, and it is passed to formatPath
            // together with mSort, which is also passed on as the sort.
            openBook(baseBook,
                     UrlBuilder.formatPath("/\u66f8\u5e97/[sortName]/\u514d\u8cbb\u597d\u66f8", StoreSortBookListActFree.this.mSort),
                     library,
                     StoreSortBookListActFree.this.mSort,
                     false
            );
        }
    }
}
