/*
 * Stand-in for com.radaee.pdf.Document of the Radaee PDF renderer (not served by any registry): an opened PDF file.
 * It renders nothing; it reads from the file's objects (plain, uncompressed PDF, as the local server writes) what the
 * reader asks of it: the page count, each page's box (MediaBox, inherited through the page tree) and the outline.
 */
package com.radaee.pdf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {

	/** An outline (bookmark) item of the document. */
	public static final class Outline {
		private final Document m_doc;
		private final String m_dict;

		Outline(Document doc, String dict) {
			m_doc = doc;
			m_dict = dict;
		}

		/** The item's title. */
		public String GetText() {
			Matcher m = Pattern.compile("/Title\\s*([(<])").matcher(m_dict);
			return m.find() ? m_doc.string(m_dict, m.start(1)) : "";
		}

		/** The page (from 0) the item goes to, or -1. */
		public int GetDest() {
			Matcher m = Pattern.compile("/D(?:est)?\\s*\\[\\s*(\\d+)\\s+\\d+\\s+R").matcher(m_dict);
			return m.find() ? m_doc.m_pages.indexOf(Integer.parseInt(m.group(1))) : -1;
		}

		public Outline GetNext() {
			return m_doc.outline(ref(m_dict, "Next"));
		}

		public Outline GetChild() {
			return m_doc.outline(ref(m_dict, "First"));
		}
	}

	private final Map<Integer, String> m_objs = new HashMap<>();
	private final List<Integer> m_pages = new ArrayList<>();
	private final List<float[]> m_sizes = new ArrayList<>();
	private String m_root = null;

	/** Opens the file: 0, or -3 for a file that is no readable PDF, -10 when it can't be read. */
	public int Open(String path, String password) {
		// The password is never read, where Radaee checks it and returns -1 for a file that needs
		// one.
		Close();
		String s;
		try {
			s = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.ISO_8859_1);
		} catch (Exception e) {
			return -10;
		}
		if (!s.startsWith("%PDF-")) return -3;
		// Only objects written out in the file body are found: a PDF whose catalog or pages sit in
		// compressed object streams gives -3, though Radaee opens it.
		Matcher m = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL).matcher(s);
		while (m.find()) m_objs.put(Integer.parseInt(m.group(1)), m.group(2));
		Integer root = null;
		Matcher r = Pattern.compile("/Root\\s+(\\d+)\\s+\\d+\\s+R").matcher(s);
		while (r.find()) root = Integer.parseInt(r.group(1));
		m_root = root == null ? null : m_objs.get(root);
		if (m_root == null) return -3;
		addPages(ref(m_root, "Pages"), new float[]{612, 792});
		return m_pages.isEmpty() ? -3 : 0;
	}

	public void Close() {
		m_objs.clear();
		m_pages.clear();
		m_sizes.clear();
		m_root = null;
	}

	public int GetPageCount() {
		return m_pages.size();
	}

	public float GetPageWidth(int pageno) {
		return m_sizes.get(pageno)[0];
	}

	public float GetPageHeight(int pageno) {
		return m_sizes.get(pageno)[1];
	}

	/** The first top item of the outline, or null when the document has none. */
	public Outline GetOutlines() {
		if (m_root == null) return null;
		Integer outlines = ref(m_root, "Outlines");
		return outlines == null || !m_objs.containsKey(outlines) ? null : outline(ref(m_objs.get(outlines), "First"));
	}

	/** Walks the page tree in order; a node's MediaBox holds for the pages under it that have none. */
	private void addPages(Integer obj, float[] size) {
		String d = obj == null ? null : m_objs.get(obj);
		if (d == null) return;
		Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*]").matcher(d);
		if (box.find()) {
			size = new float[]{Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1)),
					Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2))};
		}
		if (Pattern.compile("/Type\\s*/Pages\\b").matcher(d).find()) {
			Matcher kids = Pattern.compile("/Kids\\s*\\[([^\\]]*)]").matcher(d);
			if (!kids.find()) return;
			Matcher k = Pattern.compile("(\\d+)\\s+\\d+\\s+R").matcher(kids.group(1));
			while (k.find()) addPages(Integer.parseInt(k.group(1)), size);
		} else if (!m_pages.contains(obj)) {
			m_pages.add(obj);
			m_sizes.add(size);
		}
	}

	private Outline outline(Integer obj) {
		String d = obj == null ? null : m_objs.get(obj);
		return d == null ? null : new Outline(this, d);
	}

	private static Integer ref(String dict, String key) {
		Matcher m = Pattern.compile("/" + key + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(dict);
		return m.find() ? Integer.parseInt(m.group(1)) : null;
	}

	/** The string at i: a literal (...) in PDFDocEncoding, or hex <...>, UTF-16BE after a FEFF mark. */
	private String string(String s, int i) {
		StringBuilder b = new StringBuilder();
		if (s.charAt(i) == '<') {
			String hex = s.substring(i + 1, s.indexOf('>', i)).replaceAll("\\s", "");
			for (int j = 0; j + 1 < hex.length(); j += 2) b.append((char) Integer.parseInt(hex.substring(j, j + 2), 16));
		} else {
			for (int j = i + 1, depth = 0; j < s.length(); j++) {
				char c = s.charAt(j);
				if (c == '\\' && j + 1 < s.length()) {
					c = s.charAt(++j);
					b.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c == 't' ? '\t' : c);
					continue;
				}
				if (c == '(') depth++;
				if (c == ')' && depth-- == 0) break;
				b.append(c);
			}
		}
		String raw = b.toString();
		if (raw.startsWith("\u00fe\u00ff")) return new String(raw.substring(2).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_16BE);
		return raw;
	}
}
