/*
 * Adapts a BookInfo into a shelf entry. The constructor passes the book's epubMobile and udfFile
 * to AbsShelfBook, which may reject them with SetShelfBookException, and keeps the book for the
 * getters. The title comes from the book's name and the path from its cover. JSON output nests the
 * book's own JSON under "info".
 */
package app.shelf;

import androidx.annotation.NonNull;

import app.book.BookInfo;
import app.model2.BookBase;
import app.text.TextBuilder;

import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;

import org.json.JSONException;
import org.json.JSONObject;

public final class ShelfBookItem extends AbsShelfBook<BookInfo.BookFile> implements BookBase {
    private static final long serialVersionUID = -6467803222390859501L;

    @NonNull
    public final BookInfo book;

    @Override
    public final int getPid() {
        return getBook().pid;
    }

    @Override
    public final boolean isDownloaded() {
        // The getClass call throws NullPointerException when getBook() returns null; otherwise the
        // result is always true.
        getBook().getClass();
        return true;
    }

    public ShelfBookItem(@NonNull BookInfo book) throws AbsShelfBook.SetShelfBookException {
        super(book.epubMobile, book.udfFile);
        this.book = book;
    }

    @Override
    @NonNull
    public final String getTitle2() {
        return this.book.name;
    }

    @Override
    @NonNull
    public final String getPath() {
        return this.book.cover;
    }

    @Override
    @NonNull
    public final JSONObject toJsonObject() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("info", this.book.toJsonObject());
        return json;
    }

    @Override
    @NonNull
    public final String toString() {
        return TextBuilder.arrayToString(this.book);
    }
}
