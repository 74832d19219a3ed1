/*
 * Stand-in for com.radaee.reader.PDFLayoutView of the Radaee PDF renderer (not served by any
 * registry): the view that shows a PDF document. It draws no page; it opens the file through
 * android.graphics.pdf.PdfRenderer only to learn its page count, keeps a PDFLayoutDual with the
 * view's size, and tells its Holder when it draws or changes size.
 */
package com.radaee.reader;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;

import com.radaee.view.PDFLayout;
import com.radaee.view.PDFLayoutDual;

import java.io.File;

public class PDFLayoutView extends View {

	public interface Holder {
		void onDraw();

		void onSizeChanged();
	}

	private final PDFLayoutDual m_layout = new PDFLayoutDual();
	private Holder m_holder = null;
	private String m_path = null;

	public PDFLayoutView(Context context) {
		super(context);
	}

	public void exSetHolder(Holder holder) {
		m_holder = holder;
	}

	public PDFLayout exGetPdfLayout() {
		return m_path == null ? null : m_layout;
	}

	/** Opens the document; returns its page count, or -1 if it can't be read. */
	public int PDFOpen(String path) {
		int count = -1;
		try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
			 PdfRenderer renderer = new PdfRenderer(fd)) {
			count = renderer.getPageCount();
		} catch (Exception e) {
			return -1;
		}
		m_path = path;
		m_layout.vSetPageCount(count);
		m_layout.vResize(getWidth(), getHeight());
		return count;
	}

	public void PDFClose() {
		m_path = null;
		m_layout.vSetPageCount(0);
	}

	public boolean PDFGotoPage(int pageno) {
		boolean moved = m_layout.vGotoPage(pageno);
		if (moved) invalidate();
		return moved;
	}

	public int PDFGetCurrPage() {
		return m_layout.vGetPage();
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
