/*
 * Leaf node holding raw text that is entity-escaped on output through Entities.escape. With pretty
 * printing on, it may indent, normalises whitespace unless a nearby ancestor preserves it, and
 * strips leading whitespace when placed directly under a Document. shallowCopy is the single copy
 * path used by clone and cloneNode.
 */
package nodes;

import java.io.IOException;

import util.StringUtil;

/**
 * A text node.
 */
public class TextNode extends LeafNode {

    /**
     * Create a new TextNode representing the supplied text.
     *
     * @param text raw text
     * @see #coreValue()
     */
    public TextNode(String text) {
        this.value = text;
    }

    @Override
    public String nodeName() {
        return "#text";
    }

    @Override
    public void outerHtmlHead(Appendable accum, int depth, Document.OutputSettings out) throws IOException {
        boolean prettyPrint = out.prettyPrint;

        // Only the first child of a block-formatted element gets an indent, and blank text gets
        // none.
        if (prettyPrint && siblingIndex == 0 && parentNode instanceof Element && ((Element) parentNode).tag.formatAsBlock && !StringUtil.isBlank(coreValue()))
            Node.indent(accum, depth, out);

        // whitespace is kept when the parent or one of its nearest ancestors (up to six) preserves it
        boolean normaliseWhite = false;
        if (prettyPrint) {
            boolean preserveWhite = false;
            if (parentNode instanceof Element) {
                Element element = (Element) parentNode;
                // The parent is level 0, so at most six elements are checked: the parent through
                // the fifth ancestor above it.
                int level = 0;
                do {
                    if (element.tag.preserveWhitespace) {
                        preserveWhite = true;
                        break;
                    }
                    element = (Element) element.parentNode;
                } while (++level < 6 && element != null);
            }
            // Without pretty printing normaliseWhite stays false and the text keeps its
            // whitespace.
            normaliseWhite = !preserveWhite;
        }
        boolean stripLeading = prettyPrint && parentNode instanceof Document;
        Entities.escape(accum, coreValue(), out, false, normaliseWhite, stripLeading);
    }

    @Override
    public void outerHtmlTail(Appendable accum, int depth, Document.OutputSettings out) {
    }

    @Override
    public final String toString() {
        return outerHtml();
    }

    public static boolean endsWithSpace(StringBuilder string) {
        // An empty builder gives false, so charAt is never called at length 0.
        return string.length() != 0 && string.charAt(string.length() - 1) == ' ';
    }

    public TextNode shallowCopy() {
        return (TextNode) super.cloneNode();
    }

    @Override
    public Object clone() {
        return shallowCopy();
    }

    @Override
    public Node cloneNode() {
        return shallowCopy();
    }
}
