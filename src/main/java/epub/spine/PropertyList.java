/*
 * Lookups go by name: getProperty scans in insertion order and returns the first hit, and
 * getPageSpread reads the page-spread value through it. matches() is shared with Property, which
 * uses it to split tokens, so parsing and lookup apply the same rule.
 */
package epub.spine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

/**
 * The properties kept from an itemref (only the page-spread ones, see SpineItemRef).
 */
public final class PropertyList extends ArrayList<Property> {

    private static final long serialVersionUID = -4467310815730562187L;

    /** Page spread values returned by getPageSpread(). */
    public static final int SPREAD_NONE = 0, SPREAD_LEFT = 1, SPREAD_RIGHT = 2;

    static boolean matches(@NonNull String propStr, @NonNull String name) {
        // The name must be followed by "-" and at least one more character, so "page-spread-"
        // alone fails and "page-spread-left" passes.
        return propStr.startsWith(name + "-") && propStr.length() > name.length() + 1;
    }

    /**
     * True when the token is a value of the named property, e.g. "rendition:layout-pre-paginated"
     * for "rendition:layout".
     */
    public final boolean matchesProperty(@NonNull String propStr, @NonNull String name) {
        return matches(propStr, name);
    }

    /** The first property with the given name, or null. */
    @Nullable
    public final Property getProperty(@NonNull String name) {
        for (Property property : this) {
            if (name.equals(property.first)) {
                return property;
            }
        }
        return null;
    }

    /**
     * SPREAD_LEFT for page-spread-left, SPREAD_RIGHT for page-spread-right, else SPREAD_NONE
     * (no page-spread property, or rendition:page-spread-center).
     */
    public final int getPageSpread() {
        // Only the exact name "page-spread" counts here. A token parsed under
        // "rendition:page-spread" carries that longer name and is not found.
        Property property = getProperty("page-spread");
        if (property != null) {
            if ("left".equals(property.second)) {
                return SPREAD_LEFT;
            }
            if ("right".equals(property.second)) {
                return SPREAD_RIGHT;
            }
        }
        return SPREAD_NONE;
    }
}
