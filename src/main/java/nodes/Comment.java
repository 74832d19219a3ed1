package nodes;

import java.io.IOException;
import java.io.StringReader;

import parser.ParseSettings;
import parser.TreeBuilder;
import parser.XmlTreeBuilder;
import parsing.Parser;

/**
 * A comment node.
 */
public final class Comment extends LeafNode {

    /**
     * Create a new comment node.
     * @param data The contents of the comment
     */
    public Comment(String data) {
        super();
        this.value = data;
    }

    @Override
    public final String nodeName() {
        return "#comment";
    }

    @Override
    public final void outerHtmlHead(Appendable accum, int depth, Document.OutputSettings out) throws IOException {
        // Indents only when pretty-printing and this is the first child of an element formatted as
        // a block.
        if (out.prettyPrint && siblingIndex == 0
                && parentNode instanceof Element && ((Element) parentNode).tag.formatAsBlock)
            Node.indent(accum, depth, out);
        accum.append("<!--").append(coreValue()).append("-->");
    }

    @Override
    public final void outerHtmlTail(Appendable accum, int depth, Document.OutputSettings out) {}

    /**
     * Check if this comment looks like an XML Declaration.
     *
     * @return true if it looks like, maybe, it's an XML Declaration
     */
    public final boolean isXmlDeclaration() {
        String data = coreValue();
        // At least two characters are required, so asXmlDeclaration can strip both ends; "?xml
        // a='1'?" qualifies.
        return (data.length() > 1 && (data.startsWith("!") || data.startsWith("?")));
    }

    /**
     * Attempt to cast this comment to an XML Declaration node.
     * @return an XML declaration if it could be parsed as one, null otherwise.
     */
    public final XmlDeclaration asXmlDeclaration() {
        String data = coreValue();
        // Drops the first and last character: "?xml a='1'?" becomes "<xml a='1'>". Data shorter
        // than two characters makes substring throw.
        String input = "<" + data.substring(1, data.length() -1) + ">";
        String baseUri = baseUri();
        XmlTreeBuilder treeBuilder = new XmlTreeBuilder();
        Parser parser = new Parser(treeBuilder);
        Element fragment = ((TreeBuilder) treeBuilder).parse(new StringReader(input), baseUri, parser);

        XmlDeclaration decl = null;
        // Returns null when the fragment yields no element.
        if (fragment.children().size() > 0) {
            Element el = (Element) fragment.childElementsList().get(0);
            // The tag name is normalised by the settings of the fragment's parser, or of a default
            // one; a leading '!' is recorded as a flag.
            decl = new XmlDeclaration(((ParseSettings) ParserLookup.parserFor(fragment).settings).normalizeTag(el.tag.tagName), data.startsWith("!"));
            decl.attributes().addAll(el.attributes());
        }
        return decl;
    }

    @Override
    public final String toString() {
        return outerHtml();
    }

    @Override
    public final Object clone() {
        return (Comment) super.cloneNode();
    }

    @Override
    public final Node cloneNode() {
        return (Comment) super.cloneNode();
    }
}
