/*
 * Element factory for a catalogue's news list: each parsed element becomes a NewsInfo built with
 * the catalogue's account.
 */
package app.book;

import androidx.annotation.NonNull;

import app.json.JsonModel;

final public class NewsInfoList extends BookInfoList {
    private static final long serialVersionUID = 2115271051628678341L;

    public final BookCatalog catalog;

    public NewsInfoList(BookCatalog catalog) {
        this.catalog = catalog;
    }

    @NonNull
    @Override public final JsonModel newElement() {
        return new NewsInfo(this.catalog.app);
    }
}
