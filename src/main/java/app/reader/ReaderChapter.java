/*
 * Copies a catalog entry's name, path, index, page, level and caption, then adds a title that
 * EpubAct derives from the copied path.
 */
package app.reader;

import androidx.annotation.NonNull;

import app.catalog.CatalogItem;

import com.galmebex.readlib.reader.epub.EpubAct;

public final class ReaderChapter extends CatalogItem {

    private static final long serialVersionUID = -570373482471446096L;

    @NonNull
    public final String title;

    public ReaderChapter(@NonNull CatalogItem source) {
        super(source.name, source.path, source.index, source.page, source.level);
        caption = source.caption;

        title = EpubAct.getTitleFromPath(path);
    }
}
