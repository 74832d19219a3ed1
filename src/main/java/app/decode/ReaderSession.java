package app.decode;

import androidx.annotation.NonNull;

import account.AccountInfo;

import appbase.App2;

import app.model2.BookDetail;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

/**
 * Bundles the app, account and book that license and sync requests need.
 */
public final class ReaderSession {
	@NonNull
	public final App2 reader;
	@NonNull
	public final AccountInfo user;
	@NonNull
	public final BookDetail book;

	public ReaderSession(@NonNull App2 reader, @NonNull AccountInfo user, @NonNull final BookDetail book) {
		this.reader = reader;

		this.user = user;

		this.book = book;
	}

	@NonNull
	public final String getFolderPath() {
		reader.prepare();
		return user.getCookie(102);
	}

	@NonNull
	public final String getBookKey() {
		return book.getFilePath();
	}

	/**
	 * Returns a fresh list holding one session cookie "um2" carrying the user token, valid for
	 * every path on the domain.
	 */
	@NonNull
	public final ArrayList<Cookie> getCookies() {
		reader.prepare();
		ArrayList<Cookie> cookies = new ArrayList<>();
		BasicClientCookie cookie = new BasicClientCookie("um2", user.token);
		cookie.setPath("/");
		cookie.setDomain(".bookstore.example");
		// A null expiry makes it a session cookie.
		cookie.setExpiryDate(null);
		cookies.add(cookie);
		return cookies;
	}

	/**
	 * Returns the file the book is downloaded to: the book's own file (BookDetail.getFilePath), which the
	 * shelf checks and the decoder unpacks.
	 */
	@NonNull
	public final String composeBookFilePath() {
		return book.getFilePath();
	}

	/**
	 * Returns the Cookie header value that carries the user token, as "um2=<token>".
	 */
	@NonNull
	public final String getCookieValue() {
		return "um2=" + user.token;
	}
}
