/*
 * Keeps the last logged screen in one static field that every activity shares, and builds screen
 * names by replacing text in fixed templates. sortName maps a sort code to its display name, and
 * formatScreenName and pageName build on it. screenName chains every replacement for the reader
 * templates, and each getSnReaderMenu method only picks its template. All state is static, so
 * there is one previous screen per process.
 */
package analytics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.lib.LibraryInfo;
import app.model2.BookDetail;
import app.util3.Logger;

/**
 * Screen tracking state shared by all activities: the screen logged last (the previous page of the
 * next screen view) and the builders of the screen names, whose templates hold [libName],
 * [sortName], [format], [cateName], [subCateName] and [bookName].
 */
public class Tracker2 {
	/**
	 * screenName replaces this title placeholder last, after [libName] and [format].
	 */
	public static final String templateKey = "[bookName]";
	public static final String cateNamePlaceholder = "[cateName]";
	public static final String subCateNamePlaceholder = "[subCateName]";

	/**
	 * The screen logged last. logScreenView replaces it with each new screen; finishing the main
	 * screen resets it.
	 */
	@NonNull
	public static AnalyticsEvent prevScreen = new AnalyticsEvent();

	/**
	 * Called before an activity reads the tracker; calling it loads the class, so prevScreen
	 * holds its first value.
	 */
	public static void init() {
	}

	/**
	 * @return the screen logged last; activities keep it to restore it when they close.
	 */
	@NonNull
	public static AnalyticsEvent getInstance() {
		// Returns the shared object itself. Assigning a new event to prevScreen later does not
		// change what the caller holds, but changes to the fields of this object are seen
		// everywhere.
		return prevScreen;
	}

	/**
	 * Name of a sort code (B books, M magazines, N newspapers) as the screen names show it.
	 */
	@NonNull
	public static String sortName(@Nullable String sort) {
		// Each code is compared by calling equals on the constant, so a null sort falls through to
		// the warning instead of throwing.
		if ("B".equals(sort))
			return "書籍";
		else if ("M".equals(sort))
			return "雜誌";
		else if ("N".equals(sort))
			return "報紙";
		// An unknown code is logged and shown as it is, e.g. "X" gives "X" and null gives "null",
		// so screen names still get built.
		Logger.warn("Tracker2.sortName(): Unexpected sort <" + sort + ">");
		return String.valueOf(sort);
	}

	/**
	 * Fills [sortName] of the template with the name of the sort.
	 */
	@NonNull
	public static String formatScreenName(@NonNull String template, @Nullable String sort) {
		return template.replace("[sortName]", sortName(sort));
	}

	/**
	 * Page level1 ("id,name") of the shelf page of one sort.
	 */
	@NonNull
	public static String pageName(@Nullable String sort) {
		return "0," + sortName(sort);
	}

	/**
	 * Format of a book as the screen names show it: EPUB_MOBILE is EPUB, the others PDF.
	 */
	@NonNull
	public static String getFormat(@NonNull BookDetail book) {
		// Anything other than exactly EPUB_MOBILE, including null, counts as PDF.
		return "EPUB_MOBILE".equals(book.getFormat()) ? "EPUB" : "PDF";
	}

	/**
	 * Fills a reader screen template: [libName], [sortName], [format] and [bookName].
	 */
	@NonNull
	public static String screenName(@NonNull LibraryInfo lib, @NonNull String template, @Nullable String sort,
	                                @NonNull String format, @NonNull String title) {
		// Replacements run in order: [sortName], then [libName], [format] and the title. For
		// example, template "viewer/[libName]/[sortName]/[format]/x/[bookName]" with sort "N",
		// format "PDF" and title "T" gives "viewer/", the library name, "/", the newspaper name,
		// then "/PDF/x/T".
		return formatScreenName(template, sort)
				.replace("[libName]", lib.getDisplayName())
				.replace("[format]", format)
				.replace(templateKey, title);
	}

	@NonNull
	public static String getSnReaderMenuCata(@NonNull LibraryInfo lib, @NonNull String sort, @NonNull String format, @NonNull String title) {
		return screenName(lib, "viewer/[libName]/[sortName]/[format]/目錄/[bookName]", sort, format, title);
	}

	@NonNull
	public static String getSnReaderMenuBookmark(@NonNull LibraryInfo lib, @NonNull String sort, @NonNull String format, @NonNull String title) {
		return screenName(lib, "viewer/[libName]/[sortName]/[format]/書籤/[bookName]", sort, format, title);
	}

	@NonNull
	public static String getSnReaderMenuNote(@NonNull LibraryInfo lib, @NonNull String sort, @NonNull String format, @NonNull String title) {
		return screenName(lib, "viewer/[libName]/[sortName]/[format]/筆記/[bookName]", sort, format, title);
	}

	@NonNull
	public static String getSnReaderMenuLine(@NonNull LibraryInfo lib, @NonNull String sort, @NonNull String format, @NonNull String title) {
		return screenName(lib, "viewer/[libName]/[sortName]/[format]/劃線/[bookName]", sort, format, title);
	}

	@NonNull
	public static String getSnReaderMenuLight(@NonNull LibraryInfo lib, @NonNull String sort, @NonNull String format, @NonNull String title) {
		return screenName(lib, "viewer/[libName]/[sortName]/[format]/螢光筆/[bookName]", sort, format, title);
	}
}
