/*
 * Stateless static helpers: getAttr reads one attribute through the node's attribute map, and
 * formatField builds a single line of text.
 */
package common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.w3c.dom.Node;

/**
 * Small helpers for reading DOM nodes and for the debug text of parsed items.
 */
public final class XmlUtils {

    private XmlUtils() {
    }

    /**
     * Returns the value of the node's attribute, or null when the node has no such attribute.
     */
    @Nullable
    public static String getAttr(@NonNull Node node, @NonNull String name) {
        // Only element nodes have an attribute map; other node types return null from
        // getAttributes, which counts here as no attribute.
        if (node.getAttributes() == null) return null;
        Node attr = node.getAttributes().getNamedItem(name);
        return attr == null ? null : attr.getNodeValue();
    }

    /**
     * One line of debug text: the field name and its value, "src = a.mp4".
     */
    @NonNull
    public static String formatField(@Nullable Object value, @NonNull String name) {
        // A null value prints as "null" through string concatenation.
        return name + " = " + value;
    }
}
