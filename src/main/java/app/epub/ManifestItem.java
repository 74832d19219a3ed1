package app.epub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.book.ui.BookCoverCache;
import navigation.ItemProperty;
import app.text.TextBuilder;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * One manifest item element; every string field defaults to empty so none is ever null.
 */
public final class ManifestItem implements Serializable {

    private static final long serialVersionUID = -8926828080338121940L;

    @NonNull
    public String basePath = "", id = "", href = "", mediaType = "", properties = "";
    @Nullable
    public ItemProperty navPoint;

    public ManifestItem() {

    }

    /**
     * Missing attributes give empty strings from getAttribute, not null.
     */
    public ManifestItem(@NonNull String basePath, @NonNull Element itemElem) {
        this.basePath = basePath;
        id = itemElem.getAttribute("id");
        href = itemElem.getAttribute("href");
        mediaType = itemElem.getAttribute("media-type");
        properties = itemElem.getAttribute("properties");
    }

    @NonNull
    public final String resolveHref() {
        // The href is resolved against the base path.
        return BookCoverCache.joinPath(basePath, href);
    }

    /**
     * Padding with spaces matches nav as a whole space-separated token, so "nav" or "a nav b"
     * match but "navx" does not.
     */
    public final boolean isNavItem() {
        return (" " + properties + " ").contains(" nav ");
    }

    /**
     * An item whose properties hold the token "plain" is stored unencrypted.
     */
    public final boolean isPlain() {
        return (" " + properties + " ").contains(" plain ");
    }

    /**
     * Only (X)HTML documents are read as chapters; a spine item of any other media type, or the
     * default item with no media type, is skipped.
     */
    public final boolean isNotForReading() {
        return !(mediaType.equals("application/xhtml+xml") || mediaType.equals("text/html"));
    }

    @NonNull
    @Override
    public final String toString() {
        return TextBuilder.arrayToString(id, href, mediaType, properties);
    }
}
