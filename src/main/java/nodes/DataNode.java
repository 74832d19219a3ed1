/*
 * Leaf node whose value is written exactly as stored, with no escaping, indentation or whitespace
 * handling, unlike TextNode; nothing is written in the tail.
 */
package nodes;

import java.io.IOException;

/**
 * A data node.
 */
public final class DataNode extends LeafNode {
    /**
     * Create a new DataNode.
     * @param data node contents
     */
    public DataNode(String data) {
        super();
        this.value = data;
    }

    @Override
    public final String nodeName() {
        return "#data";
    }

    @Override
    public final void outerHtmlHead(Appendable accum, int depth, Document.OutputSettings out) throws IOException {
        accum.append(coreValue());
    }

    @Override
    public final void outerHtmlTail(Appendable accum, int depth, Document.OutputSettings out) {}

    @Override
    public final String toString() {
        return outerHtml();
    }

    @Override
    public final Object clone() {
        // clone and cloneNode both copy through super.cloneNode and cast the result back to
        // DataNode.
        return (DataNode) super.cloneNode();
    }

    @Override
    public final Node cloneNode() {
        return (DataNode) super.cloneNode();
    }
}
