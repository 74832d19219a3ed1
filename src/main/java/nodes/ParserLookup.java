package nodes;

import parser.DefaultTreeBuilder;
import parsing.Parser;

public final class ParserLookup {
	/**
	 * Never returns null; a new parser is built on each call when the document has none.
	 */
	public static Parser parserFor(Node node) {
		// use the parser of the node's document; if there is none,
		// create a parser with the default tree builder
		Parser p;
		Document doc = node.ownerDocument();
		if (doc != null && (p = doc.parser) != null)
			return p;
		else
			return new Parser(new DefaultTreeBuilder());
	}
}
