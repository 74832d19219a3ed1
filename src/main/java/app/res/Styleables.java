/*
 * Gathers the R.styleable arrays that custom views read. The private constructor stops
 * instantiation, so only the static arrays are used.
 */
package app.res;

import com.galmebex.dp.books.android.R;

/**
 * Attribute sets that custom views read by index, in the order their code reads them.
 */
public final class Styleables {

	/** ProgressView: 0 corner radius, 1 max, 2 progress, 3 progress colour, 4 base colour */
	public static final int[] progressView = R.styleable.ProgressView;

	private Styleables() {
	}
}
