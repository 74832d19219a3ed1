/*
 * Turns a string into a DOM document using a parser factory that has validation and external
 * entities switched off, first cutting away any text after a second XML declaration. Blank input
 * or any parse failure gives null.
 */
package app.license;

import androidx.annotation.Nullable;

import app.util3.Logger;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public
class XmlParser {

	@Nullable
	public
	final
	Document parseXml2(@Nullable String xml)
	{
		if(xml == null) {
			return null;
		}

		xml = xml.trim();
		if(xml.equals("")) {
			return null;
		}

		// Example: "<?xml a?><r/><?xml b?><s/>" splits into "", " a?><r/>" and " b?><s/>"; the
		// third piece is removed, the rest are trimmed and rejoined as "<?xml a?><r/>". Text with
		// no declaration passes through unchanged.
		String[] s = xml.split("<[?]xml");
		LinkedList<String> sl = new LinkedList<>(Arrays.asList(s));
		if(sl.size() > 2) {
			// a second <?xml declaration starts another document, so drop that part
			sl.remove(2);
		}
		for(int i = 0; i < sl.size(); i++) {
			sl.set(i, sl.get(i).trim());
		}
		String xml2 = StringUtils.join(sl, "<?xml ");
		@Nullable Document doc = null;
		try {
			DocumentBuilder db = factory.newDocumentBuilder();
			InputSource is = new InputSource(new ByteArrayInputStream(xml2.getBytes(StandardCharsets.UTF_8)));
			doc = db.parse(is);
		}
		catch(SAXException | IOException | ParserConfigurationException | NumberFormatException e) {
			// Errors are logged and doc stays null.
			Logger.error("parseXml(): e = " + e);
		}
		return doc;
	}

	public final DocumentBuilderFactory factory;

	public final XPath xpath;

	static {
		new XmlParser();
	}

	public XmlParser() {
		factory = DocumentBuilderFactory.newInstance();
		factory.setValidating(false);
		// keep external entities out of parsed documents
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch(ParserConfigurationException e) {
			// the parser does not support these features
		}

		XPathFactory xpfactory = XPathFactory.newInstance();
		// One XPath object is created per parser and shared by its callers.
		xpath = xpfactory.newXPath();
	}

}
