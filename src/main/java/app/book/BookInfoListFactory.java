/*
 * Element factory for a catalogue's book list: each parsed element becomes an AuthorBookInfo built
 * with the catalogue's account.
 */
package app.book;

import androidx.annotation.NonNull;

import app.json.JsonModel;

final public class BookInfoListFactory extends BookInfoList {
    private static final long serialVersionUID = 776055066877839038L;

    public final BookCatalog catalog;

    public BookInfoListFactory(BookCatalog catalog) {
        this.catalog = catalog;
    }

    @NonNull
    @Override public final JsonModel newElement() {
        return new AuthorBookInfo(this.catalog.app);
    }
}
