/*
 * Element whose own head and tail output are both empty, so serialising it writes no start or end
 * tag for it.
 */
package nodes;

import parser.Tag;

public final class NoOutputElement extends Element {
	
	public NoOutputElement(Tag tag, String baseUri, Attributes attrs) {
        super(tag, baseUri, attrs);
    }

	@Override
    public final void outerHtmlHead(Appendable accum, int depth, Document.OutputSettings out) {
    }

    @Override
    public final void outerHtmlTail(Appendable accum, int depth, Document.OutputSettings out) {
    }
}
