/*
 * The constructor first sets the pair to (token, "") and then replaces both parts with the first
 * name in NAMES that the token matches. A token that matches no name, such as "nav", stays ("nav",
 * "").
 */
package epub.spine;

import androidx.annotation.NonNull;

import tuple.Pair;

/**
 * One token of an itemref's properties attribute, split into its name and value:
 * "page-spread-left" gives ("page-spread", "left"), "rendition:spread-none" gives
 * ("rendition:spread", "none").
 */
public final class Property extends Pair<String> {

    private static final long serialVersionUID = 6120394511572836610L;

    /** The property names an itemref token may start with, longest first. */
    static final String[] NAMES = {
        "rendition:page-spread", "rendition:orientation", "rendition:layout", "rendition:spread", "page-spread"
    };

    public Property(@NonNull String propStr) {
        super(propStr, "");
        for (String name : NAMES) {
            if (PropertyList.matches(propStr, name)) {
                first = name;
                // The value is the text after the name and its "-", and matches() guarantees that
                // it is not empty.
                second = propStr.substring(name.length() + 1);
                break;
            }
        }
    }
}
