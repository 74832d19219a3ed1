package nodes;

import lists.ElementList;
import parser.Tag;

/**
 * An element that keeps its own element list; a child removed from this
 * element is also removed from that list.
 */
public final class RootElement extends Element {
	public final ElementList removedChildren = new ElementList();

	public RootElement(Tag tag, Attributes attrs) {
		// No base URI is passed to the superclass.
		super(tag, null, attrs);
	}

	@Override
	public final Element cloneElement() {
		return (RootElement) super.cloneElement();
	}

	@Override
	public final Object clone() {
		return (RootElement) super.cloneElement();
	}

	@Override
	public final Node cloneNode() {
		return (RootElement) super.cloneElement();
	}

	@Override
    public final void removeChild(Node c) {
		super.removeChild(c);
		// Runs after the tree removal, so if super.removeChild throws, removedChildren is left
		// unchanged.
		removedChildren.remove(c);
	}
}
