/*
 * Finds elements in a DOM Document, reads their text and decodes Base64 text. findChild looks only
 * at the direct children of a node, and only at element nodes. getChildText builds on findChild,
 * so a missing node or child gives "" instead of null.
 */
package app.util;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Helpers for the XML documents the app reads (licence, media list) and for their text payloads.
 */
public final class ArrayUtil {

    /**
     * The first element of the document with the given tag name, or null.
     */
    public static Node findNode(@NonNull String name, @NonNull Document doc) {
        // item(0) of an empty NodeList is null, so a tag that does not occur gives null.
        return doc.getElementsByTagName(name).item(0);
    }

    /**
     * The direct child element of node with the given name, or null; a null node has no children.
     */
    @Nullable
    public static Node findChild(@Nullable Node node, @NonNull String name) {
        if (node == null) {
            return null;
        }
        final NodeList children = node.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            final Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getNodeName())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Text of the named child element of node; "" when there is no such child.
     */
    @NonNull
    public static String getChildText(@Nullable Node node, @NonNull String name) {
        final Node child = findChild(node, name);
        if (child == null) {
            return "";
        }
        final String text = child.getTextContent();
        return (text == null) ? "" : text;
    }

    /**
     * Bytes of a Base64 text; line breaks in the text are skipped.
     */
    @NonNull
    public static byte[] toBytes(@NonNull String text) {
        // With Base64.DEFAULT, text that is not valid Base64 throws IllegalArgumentException.
        return Base64.decode(text, Base64.DEFAULT);
    }
}
