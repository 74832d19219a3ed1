/*
 * Holds a start and an end PageRange, each created as (0, 0) and never reassigned; toString lists
 * both.
 */
package app.lib;

import androidx.annotation.NonNull;

import app.point.PageRange;
import app.text.TextBuilder;

/**
 * 區域
 */
public final class Region {
	/** 開始 */
	@NonNull
	public final PageRange start = new PageRange(0, 0);

	/** 結束 */
	@NonNull
	public final PageRange end = new PageRange(0, 0);

	@NonNull
	@Override
	public final String toString() {
		return TextBuilder.arrayToString(this.start, this.end);
	}
}
