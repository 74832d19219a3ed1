/*
 * Plain ArrayList of DOM Element nodes with no added behaviour.
 */
package app.xml;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * 存放 {@link Element} 的清單
 */
public final class ElementList extends ArrayList<Element> {
	private static final long serialVersionUID = 431004662554760638L;
}
