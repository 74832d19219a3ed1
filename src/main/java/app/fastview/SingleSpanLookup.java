package app.fastview;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 單個 Span 查詢
 */
public final class SingleSpanLookup extends GridLayoutManager.SpanSizeLookup {
	/**
	 * 建立 {@link SingleSpanLookup}
	 */
	public SingleSpanLookup() {
	}

	@Override
	public final int getSpanSize(int position) {
		// Every cell takes one of the two spans, so a row always holds exactly two cells.
		return 1;
	}
}
