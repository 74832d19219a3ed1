/*
 * Stand-in for com.radaee.view.PDFLayoutDual of the Radaee PDF renderer (not served by any
 * registry): the layout that shows one page, or in landscape two pages side by side (the cover
 * alone, then pages 1-2, 3-4 ...), each screen one view width after the other, from left to right
 * or from right to left. It renders nothing; it places each page, scaled from its box in the
 * document to fit, so that media placed on a page finds its frame.
 */
package com.radaee.view;

import com.radaee.pdf.Document;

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
	private boolean m_rtol = false;
	private float[][] m_sizes = new float[0][];

	/** Takes the page boxes of the document (null: none); with rtol the screens run from right to left. */
	public void vOpen(Document doc, boolean rtol) {
		m_page_count = doc == null ? 0 : doc.GetPageCount();
		m_sizes = new float[m_page_count][];
		for (int i = 0; i < m_page_count; i++) m_sizes[i] = new float[]{doc.GetPageWidth(i), doc.GetPageHeight(i)};
		m_rtol = rtol;
		m_cur_page = 0;
		m_x = cellX(0);
	}

	/** Sets the size of the view. */
	public void vResize(int w, int h) {
		m_w = w;
		m_h = h;
		m_x = cellX(cell(m_cur_page));
	}

	private boolean dual() {
		return m_w > m_h;
	}

	private int cell(int page) {
		return dual() ? (page + 1) / 2 : page;
	}

	private int cellX(int cell) {
		int cells = m_page_count == 0 ? 0 : cell(m_page_count - 1) + 1;
		return (m_rtol ? cells - 1 - cell : cell) * m_w;
	}

	/** The frame of a page on the layout; null outside the document. */
	public VPageEx getVPageEx(int pageno) {
		if (pageno < 0 || pageno >= m_page_count) return null;
		boolean half = dual() && pageno > 0;
		int slotW = half ? m_w / 2 : m_w;
		float scale = Math.min(slotW / m_sizes[pageno][0], m_h / m_sizes[pageno][1]);
		int w = (int) (m_sizes[pageno][0] * scale), h = (int) (m_sizes[pageno][1] * scale);
		int x = cellX(cell(pageno)) + (slotW - w) / 2;
		// Two pages meet in the middle: the odd page of a pair is on the left, or on the right from right to left.
		if (half) x = cellX(cell(pageno)) + ((pageno % 2 == 1) != m_rtol ? slotW - w : slotW);
		return new VPageEx(x, (m_h - h) / 2, w, h);
	}

	/** The first page of the screen beside the current one, on its right or on its left; -1 past the ends. */
	public int vGetPageBeside(boolean right) {
		int cell = cell(m_cur_page) + (right != m_rtol ? 1 : -1);
		if (cell < 0 || m_page_count == 0 || cell > cell(m_page_count - 1)) return -1;
		return dual() ? Math.max(0, cell * 2 - 1) : cell;
	}

	@Override
	public boolean vGotoPage(int pageno) {
		if (!super.vGotoPage(pageno)) return false;
		m_x = cellX(cell(pageno));
		return true;
	}
}
