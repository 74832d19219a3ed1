/*
 * Immutable set of page levels for a screen view. level0 is required, and the deeper levels may be
 * null. The two-argument constructor delegates with level2 and level3 set to null, and level4 is
 * always null.
 */
package analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * Page levels of a screen for Google Analytics 4: level0 names the area (app_shelf, app_other,
 * app_book...), level1 to level3 hold "id,name" pairs of the page below it. They are sent as cat_0
 * to cat_4.
 */
public final class AnalyticsPage implements Serializable {
	private static final long serialVersionUID = 6290532719311840417L;

	@NonNull
	public final String level0;

	@Nullable
	public final String level1;

	@Nullable
	public final String level2;

	@Nullable
	public final String level3;

	/** No caller sets a fifth level; cat_4 is sent empty. */
	@Nullable
	public final String level4 = null;

	public AnalyticsPage(@NonNull String level0, @Nullable String level1) {
		this(level0, level1, null, null);
	}

	public AnalyticsPage(@NonNull String level0, @Nullable String level1, @Nullable String level2, @Nullable String level3) {
		this.level0 = level0;
		this.level1 = level1;
		this.level2 = level2;
		this.level3 = level3;
	}

	@NonNull
	@Override
	public String toString() {
		// Null levels print as the text "null" and level4 is left out, e.g. ("app_book", "1,a")
		// gives "app_book > 1,a > null > null".
		return level0 + " > " + level1 + " > " + level2 + " > " + level3;
	}
}
