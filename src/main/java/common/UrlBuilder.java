/*
 * Both helpers hand the sort text to Tracker2. buildUrl turns it into a sort name, and formatPath
 * passes the template and sort on unchanged.
 */
package common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import analytics.Tracker2;
import app.lib.LibraryInfo;

/**
 * Builds the page paths and item names sent with analytics events.
 */
public final class UrlBuilder {
	private UrlBuilder() {
	}

	/**
	 * Item name of a title: the library's name, the name of the sort and the title, joined by "/";
	 * a null sort is left out.
	 */
	@NonNull
	public static String buildUrl(@NonNull LibraryInfo lib, @Nullable String sort, @NonNull String title) {
		StringBuilder sb = new StringBuilder(lib.getDisplayName());
		if (sort != null)
			sb.append('/').append(Tracker2.sortName(sort));
		// For example, display name "Lib", a null sort and the title "T" give "Lib/T". The title
		// is appended as it is, so a "/" inside it adds a level.
		return sb.append('/').append(title).toString();
	}

	/**
	 * Fills [sortName] of a page path template with the name of the sort.
	 */
	@NonNull
	public static String formatPath(@NonNull String template, @Nullable String sort) {
		return Tracker2.formatScreenName(template, sort);
	}
}
