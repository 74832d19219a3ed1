/*
 * Stand-in for com.radaee.reader.PDFLayoutView of the Radaee PDF renderer (not served by any
 * registry): the view that shows a PDF document. It draws no page; it lays the document's pages out
 * in a PDFLayoutDual of the view's size, turns to the pages beside the current ones on a horizontal
 * swipe and tells its listener of the new page and of a tap, and tells its Holder when it draws or
 * changes size.
 */
package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.radaee.pdf.Document;
import com.radaee.view.PDFLayout;
import com.radaee.view.PDFLayoutDual;

public class PDFLayoutView extends View {

	public interface Holder {
		void onDraw();

		void onSizeChanged();
	}

	/** What the view reports to its owner. */
	public interface PDFLayoutListener {
		/**
		 * Only two of Radaee's listener callbacks; its interface also reports annotation taps,
		 * text selection and more.
		 */
		void OnPDFPageChanged(int pageno);

		void OnPDFBlankTapped();
	}

	private final PDFLayoutDual m_layout = new PDFLayoutDual();
	private Holder m_holder = null;
	private PDFLayoutListener m_listener = null;
	private Document m_doc = null;
	private float m_down_x;
	private float m_down_y;

	public PDFLayoutView(Context context) {
		super(context);
	}

	public void exSetHolder(Holder holder) {
		m_holder = holder;
	}

	public PDFLayout exGetPdfLayout() {
		return m_doc == null ? null : m_layout;
	}

	/** Shows the opened document from its first page; with rtol its pages run from right to left. */
	public void PDFOpen(Document doc, boolean rtol, PDFLayoutListener listener) {
		m_doc = doc;
		m_listener = listener;
		m_layout.vOpen(doc, rtol);
		m_layout.vResize(getWidth(), getHeight());
		invalidate();
	}

	public Document PDFGetDoc() {
		return m_doc;
	}

	public void PDFClose() {
		if (m_doc != null) m_doc.Close();
		m_doc = null;
		m_listener = null;
		m_layout.vOpen(null, false);
	}

	public boolean PDFGotoPage(int pageno) {
		boolean moved = m_layout.vGotoPage(pageno);
		if (moved) invalidate();
		return moved;
	}

	public int PDFGetCurrPage() {
		return m_layout.vGetPage();
	}

	/** A horizontal swipe brings the pages on the side it uncovers; a touch that stays in place is a tap. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (m_doc == null) return false;
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			m_down_x = event.getX();
			m_down_y = event.getY();
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && m_listener != null) {
			float dx = event.getX() - m_down_x, dy = event.getY() - m_down_y;
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			if (Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
				int page = m_layout.vGetPageBeside(dx < 0);
				if (page >= 0 && PDFGotoPage(page)) m_listener.OnPDFPageChanged(page);
			} else if (Math.abs(dx) <= slop && Math.abs(dy) <= slop) {
				m_listener.OnPDFBlankTapped();
			}
		}
		return true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		m_layout.vResize(w, h);
		if (m_holder != null) m_holder.onSizeChanged();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (m_holder != null) m_holder.onDraw();
	}
}
