/*
 * Element factory for a catalogue's magazine list: each parsed element becomes a MagazineInfo
 * built with the catalogue's account.
 */
package app.book;

import androidx.annotation.NonNull;

import app.json.JsonModel;

final public class MagazineInfoList extends BookInfoList {
    private static final long serialVersionUID = -960353543149260848L;

    public final BookCatalog catalog;

    public MagazineInfoList(BookCatalog catalog) {
        this.catalog = catalog;
    }

    @NonNull
    @Override public final JsonModel newElement() {
        return new MagazineInfo(this.catalog.app);
    }
}
