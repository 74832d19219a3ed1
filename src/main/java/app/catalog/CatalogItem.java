/*
 * An immutable table-of-contents entry apart from caption, which is set after construction. index
 * and level come from the tree walk. getElemId splits the fragment off the path so a reader can
 * jump to an element inside the file.
 */
package app.catalog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.text.TextBuilder;

import java.io.Serializable;

/**
 * One entry of the flattened table of contents (see CatItem.appendTo).
 */
public class CatalogItem implements Serializable {

    private static final long serialVersionUID = -2859613374390186215L;

    /** Folder of the nav or NCX file that the path is relative to. */
    @NonNull
    public final String name;
    /** href of the entry, possibly with a "#id" fragment. */
    @NonNull
    public final String path;
    /** Position in the flattened list. */
    public final int index;
    /** Page of the entry once pagination has placed it, else null. */
    @Nullable
    public final Integer page;
    /** Nesting level, 1 for the top entries. */
    public final int level;
    /** The entry's label in the table of contents. */
    @NonNull
    public String caption = "";

    public CatalogItem(@NonNull String name, @NonNull String path, int index, @Nullable Integer page, int level) {
        this.name = name;
        this.path = path;
        this.index = index;
        this.page = page;
        this.level = level;
    }

    /** The element id after '#' in the path, or null when the path has no fragment. */
    @Nullable
    public final String getElemId() {
        final int index = path.indexOf('#');
        // Splits at the first '#'. "ch1.xhtml#sec2" gives "sec2", "ch1.xhtml#" gives an empty id,
        // and "ch1.xhtml" gives null.
        return index >= 0 ? path.substring(index + 1) : null;
    }

    @NonNull
    @Override
    public String toString() {
        return TextBuilder.arrayToString(name, path, index, page, level, caption);
    }
}
