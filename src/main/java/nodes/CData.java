/*
 * Text node written as a CDATA section: the head writes the opening marker followed by the raw
 * coreValue without entity escaping, and the tail writes the closing marker. Copies and clones go
 * through TextNode.shallowCopy and are cast back to CData.
 */
package nodes;

import java.io.IOException;

import org.jsoup.UncheckedIOException;

/**
 * XML Character Data node.
 */
public final class CData extends TextNode {

    public CData(String text) {
        super(text);
    }

    @Override
    public final TextNode shallowCopy() {
        return (CData) super.shallowCopy();
    }

    @Override
    public final Object clone() {
    	return shallowCopy();
    }
    
    @Override
    public final Node cloneNode(){
    	return (CData) super.shallowCopy();
    }
    
    @Override
    public final String nodeName() {
        return "#cdata";
    }

    @Override
    public final void outerHtmlHead(Appendable accum, int depth, Document.OutputSettings out) throws IOException {
        accum.append("<![CDATA[").append(coreValue());
    }

    @Override
    public final void outerHtmlTail(Appendable accum, int depth, Document.OutputSettings out) {
    	try {
			// The tail method declares no IOException, so a failing Appendable surfaces as
			// UncheckedIOException.
			accum.append("]]>");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
    }
}
