/*
 * Stand-in for com.radaee.view.PDFLayoutDual of the Radaee PDF renderer (not served by any
 * registry): the layout that shows one page, or two pages side by side. It renders nothing; it
 * places the pages of the given size in a row, so that media placed on a page finds its frame.
 */
package com.radaee.view;

public class PDFLayoutDual extends PDFLayout {

	public static final class VPageEx {
		public int x;
		public int y;
		public int width;
		public int height;

		public VPageEx(int x, int y, int width, int height) {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
		}
	}

	private int m_w = 0;
	private int m_h = 0;

	/** Sets the size of one page on the screen. */
	public void vResize(int w, int h) {
		m_w = w;
		m_h = h;
	}

	/** The frame of a page, laid out one page width after the other; null outside the document. */
	public VPageEx getVPageEx(int pageno) {
		if (pageno < 0 || pageno >= m_page_count) return null;
		return new VPageEx(pageno * m_w, 0, m_w, m_h);
	}

	@Override
	public boolean vGotoPage(int pageno) {
		if (!super.vGotoPage(pageno)) return false;
		m_x = pageno * m_w;
		return true;
	}
}
