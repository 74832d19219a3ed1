/*
 * Stand-in for com.radaee.view.PDFLayout of the Radaee PDF renderer (not served by any registry).
 * It renders nothing: it keeps the page count, the current page and the scroll position of the
 * layout, so that the reader's code around it can run.
 */
package com.radaee.view;

public abstract class PDFLayout {

	protected int m_x = 0;
	protected int m_y = 0;
	protected int m_page_count = 0;
	protected int m_cur_page = 0;

	public int vGetX() {
		return m_x;
	}

	public int vGetY() {
		return m_y;
	}

	public int vGetPageCount() {
		return m_page_count;
	}

	public int vGetPage() {
		return m_cur_page;
	}

	/** Moves to the page if it is within the document; returns whether it moved. */
	public boolean vGotoPage(int pageno) {
		if (pageno < 0 || pageno >= m_page_count) return false;
		m_cur_page = pageno;
		return true;
	}
}
