/*
 * Builds the per-user folder and file paths the reader stores books, licenses, media and unpacked
 * EPUBs under, and clears a book's stored files. Each folder helper appends a subfolder name to an
 * App2 user folder, tries to create it and returns the path even if creation failed, logging the
 * error only. It also posts a blocking license request for a ReaderSession and passes the reply to
 * LicenseParser. It reads a book's saved reading percentage from preferences through the progress
 * model that matches its format.
 */
package app.decode;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import account.AccountInfo;
import account.LicenseData;

import app.util.FileUtils;
import app.book.ui.HttpHelper;

import com.galmebex.readlib.v3.sync.SyncUtil;

import appbase.App2;

import app.util.format.Strings;

import app.license.LicenseParser;

import app.util3.Logger;

import app.model2.BookDetail;

import progress.PageProgressModel;
import progress.ProgressSyncModel;
import progress.RatioProgressModel;

import app.text.TextBuilder;

import app.ui.AnalyticsActivity;

import java.io.File;

public final class ReaderPaths {
	/**
	 * Mutable key/value holder whose toString renders both through TextBuilder.arrayToString, e.g.
	 * key "a", value "b" gives "{a, b}".
	 */
	public static final class KeyValuePair {
		@NonNull
		public String key;
		@NonNull
		public String value;

		public KeyValuePair(@NonNull String key, @NonNull String value) {
			this.key = key;
			this.value = value;
		}

		@NonNull
		@Override
		public final String toString() {
			return TextBuilder.arrayToString(key, value);
		}
	}

	/**
	 * Percent read, 0 by default; loadReadProgress only overwrites it with a value in 0..100.
	 * toString logs warnings and returns percent followed by "%".
	 */
	public static final class ReadProgress {
		public int percent = 0;

		@NonNull
		@Override
		public final String toString() {
			Logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			Logger.warn("ReadProg.toString() was called, use progStr() instead.");
			Logger.warn("!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			return Strings.appendIntText(new StringBuilder(), percent, "%");
		}
	}

	@NonNull
	public static String composeDownloadedBookFolderPath2(@NonNull AccountInfo acct) {
		// Result is the user folder plus separator plus "items", e.g. "/u" becomes "/u/items"
		// where the separator is "/".
		String folderPath = Strings.appendTexts(new StringBuilder().append(App2.getUserFolderPath(102, acct)), File.separator, "items");

		StringBuffer errMsgBuf = new StringBuffer();
		// A failed createFolder is only logged, so callers get the path back without any guarantee
		// that the folder exists.
		if (!Logger.createFolder(errMsgBuf, folderPath)) {
			Logger.error("composeDownloadedBookFolderPath(): errMsg = " + errMsgBuf);
		}

		return folderPath;
	}

	@NonNull
	public static String composeDownloadedLicenseFolderPath2(int rating, @NonNull AccountInfo acct) {
		// Same pattern as the other folder helpers, but the user folder is looked up with the
		// caller's rating argument rather than the fixed value they pass.
		String folderPath = Strings.appendTexts(new StringBuilder().append(App2.getUserFolderPath(rating, acct)), File.separator, "licensess");

		StringBuffer errMsgBuf = new StringBuffer();
		if (!Logger.createFolder(errMsgBuf, folderPath)) {
			Logger.error("composeDownloadedLicenseFolderPath(): errMsg = " + errMsgBuf);
		}

		return folderPath;
	}

	@NonNull
	public static String composeMediaFolderPath2(@NonNull AccountInfo acct) {
		String folderPath = Strings.appendTexts(new StringBuilder().append(App2.getUserFolderPath(102, acct)), File.separator, "media");

		StringBuffer errMsgBuf = new StringBuffer();
		if (!Logger.createFolder(errMsgBuf, folderPath)) {
			Logger.error("composeMediaFolderPath(): errMsg = " + errMsgBuf);
		}

		return folderPath;
	}

	@Nullable
	public static String composeDownloadedBookFilePath2(@NonNull App2 app, final int rating, @NonNull String bookFmt) {
		// Without a cache folder no path can be built, so the method returns null and callers must
		// handle it.
		File cacheFolder = App2.getCacheFolder();
		if (cacheFolder == null) {
			Logger.error("composeDownloadedBookFilePath(): pFolder == null");
			return null;
		}

		final String cacheFolderPath = cacheFolder.getAbsolutePath();

		// The file name is the rating plus an extension picked by format. Rating 7 gives
		// "<cache>/7.pdf" for "UDF" and "<cache>/7.epub" for "EPUB_MOBILE"; any other format is
		// logged and yields null.
		switch (bookFmt) {
			case "UDF":
				return Strings.newBuilder(cacheFolderPath).append(File.separator).append(rating).append(".pdf").toString();

			case "EPUB_MOBILE":
				return Strings.newBuilder(cacheFolderPath).append(File.separator).append(rating).append(".epub").toString();

			default:
				Logger.error("composeDownloadedBookFilePath(): Unexpected format <" + bookFmt + ">");
				return null;
		}
	}

	@Nullable
	public static String getUnpackEpubFolderPath2(@NonNull App2 app, @NonNull AccountInfo acct, @NonNull BookDetail book) {
		// Refresh first so isPreview() and the fields used below reflect current state.
		book.refresh();

		String unpackFolderPath;
		// Previews use the per-item unpack folder from App2, and null is passed on to the caller.
		// Other books go under "<user folder>/unpacks/<items id>". Only the "unpacks" parent is
		// created here, not the per-book folder.
		if (book.isPreview()) {
			File unpackFolder = App2.getUnpackFolder(book.getItemsId());
			if (unpackFolder == null)
				return null;

			unpackFolderPath = unpackFolder.getAbsolutePath();
		}
		else {
			StringBuilder sb = new StringBuilder();
			app.prepare();
			String unpacksFolderPath = Strings.appendTexts(new StringBuilder().append(App2.getUserFolderPath(102, acct)), File.separator, "unpacks");

			StringBuffer errMsgBuf = new StringBuffer();
			if (!Logger.createFolder(errMsgBuf, unpacksFolderPath)) {
				Logger.error("getUnpackEpubFolderPath(): errMsg = " + errMsgBuf);
			}

			unpackFolderPath = sb.append(unpacksFolderPath).append(File.separator).append(book.getItemsIdStr()).toString();
		}

		return unpackFolderPath;
	}

	/**
	 * Removes, recursively, whichever of the book file, summary, media zip and media folder paths
	 * exist; a null book does nothing.
	 */
	public static void deleteBookFiles(@Nullable BookDetail book) {	// book can be null
		if (book == null)
			return;

		File file = new File(book.getFilePath());
		if (file.exists())
			FileUtils.deleteRecursively(file);

		file = new File(book.getSummary());
		if (file.exists())
			FileUtils.deleteRecursively(file);

		file = new File(book.getMediaZipPath());
		if (file.exists())
			FileUtils.deleteRecursively(file);

		file = new File(book.getMediaFolderPath());
		if (file.exists())
			FileUtils.deleteRecursively(file);
	}

	/**
	 * Blocking network call, so it must run off the main thread. The cookie carries the user token
	 * as "um2=<token>". The request body takes the account id, the device UUID from App2 and the
	 * book's publisher value as the right id.
	 */
	@Nullable
	@WorkerThread
	public static LicenseData requestLicense(@NonNull ReaderSession session) {
		session.reader.prepare();

		final LicenseData licData;

		session.reader.prepare();
		final String cookie = "um2=" + session.user.token;
		session.reader.prepare();

		final String reqParams = "Account=[acct]&UUID=[uuid]&Right_ID=[rightId]"
		.replace("[acct]", session.user.accountId)
		.replace("[uuid]", session.reader.getUuid())
		.replace("[rightId]", session.book.getPublisher());

		String httpJson = HttpHelper.post("https://reading.bookstore.example//drm/Wait_phone", cookie, reqParams);
		// A null HTTP reply gives null. Otherwise the result is whatever LicenseParser returns for
		// this session and body.
		licData = httpJson != null ? LicenseParser.instance.parseLicense(session, httpJson) : null;

		return licData;
	}

	/**
	 * Never returns null. A null book, an unknown format, a missing preference, a JSON parse
	 * failure or an out-of-range value all leave percent at 0.
	 */
	@NonNull
	public static ReadProgress loadReadProgress(@NonNull AnalyticsActivity<?, ?> act, @Nullable BookDetail book) {
		ReadProgress prog = new ReadProgress();

		if (book != null) {
			ProgressSyncModel progSync;
			// UDF books track progress by page and EPUB_MOBILE books by ratio. Each model exposes
			// getPercent2 so the rest of the method is the same for both.
			switch (book.getFormat()) {
				case "UDF":
					progSync = new PageProgressModel(book.getItemsId());
					break;

				case "EPUB_MOBILE":
					progSync = new RatioProgressModel(book.getItemsId());
					break;

				default:
					progSync = null;
			}

			if (progSync != null) {
				// The preference key combines the book's pref key with the model's deviceId, so
				// progress is read for that device entry only.
				String syncKey = SyncUtil.buildSyncPrefKey(book.getPrefKey(), progSync.deviceId);
				String syncValue = act.app.getPrefString(syncKey, null);
				boolean isOK = (syncValue != null) && progSync.fromJsonCont(syncValue);
				if (isOK) {
					final int percent = progSync.getPercent2();
					// Values outside 0..100 are dropped; for example 120 leaves percent at 0.
					if (0 <= percent && percent <= 100)
						prog.percent = percent;
				}
			}
		}

		return prog;
	}
}
