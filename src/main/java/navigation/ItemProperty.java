/*
 * Holds the type, title and href attributes of one guide reference element. They are read once in
 * the constructor and are immutable after that, with a readable form for logs.
 */
package navigation;

import androidx.annotation.NonNull;

import app.text.TextBuilder;

import java.io.Serializable;

import org.w3c.dom.Element;

/**
 * One reference of the package document's guide: its type, title and href.
 */
public final class ItemProperty implements Serializable {

    /**
     * Fixed so serialized instances stay readable while the three fields are unchanged.
     */
    private static final long serialVersionUID = -1549302376918846502L;

    @NonNull
    public final String type, title, href;

    /**
     * Missing attributes give empty strings from getAttribute, not null.
     */
    public ItemProperty(@NonNull Element reference) {
        type = reference.getAttribute("type");
        title = reference.getAttribute("title");
        href = reference.getAttribute("href");
    }

    @NonNull
    @Override
    public final String toString() {
        return TextBuilder.arrayToString(type, title, href);
    }
}
