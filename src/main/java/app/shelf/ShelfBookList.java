/*
 * Builds a shelf list from BookInfo records, in input order, wrapping each one in a ShelfBookItem.
 */
package app.shelf;

import androidx.annotation.NonNull;

import app.book.BookInfo;

import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;

import app.util3.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ShelfBookList extends ArrayList<ShelfBookItem> {
    private static final long serialVersionUID = -6721250615526329982L;

    @NonNull
    public static ShelfBookList fromBookList(@NonNull List<BookInfo> books) {
        ShelfBookList shelfBooks = new ShelfBookList();
        Iterator it = books.iterator();
        while (it.hasNext()) {
            BookInfo book = (BookInfo) it.next();
            try {
                ShelfBookItem shelfBook2c = new ShelfBookItem(book);
                shelfBooks.add(shelfBook2c);
            } catch (AbsShelfBook.SetShelfBookException e) {
                // A book whose wrapper throws is logged and dropped, so the list can be shorter
                // than the input. An empty input gives an empty list.
                Logger.error("ShelfBook2cList.from(): e = " + e);
            }
        }
        return shelfBooks;
    }
}
