/*
 * Keeps a per-account list of recently read books in app preferences as a JSON array, newest first
 * and capped at ten. The static add and remove methods each load the list fresh, change it and
 * save it back, so each call works on the stored state. Entries identify a book by user, sort
 * code, book id and, for some sorts, items id; the same fields form the preference key under which
 * the shelf book's JSON is kept.
 */
package app.shelf.history;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;

import appbase.App2;
import app.date.DateFormats;
import app.json.JsonModel;
import account.AccountInfo;
import app.util3.Logger;
import app.model2.BookDetail;
import app.sync.ElementBase;
import app.sync.BaseSyncList;
import app.text.TextBuilder;
import app.util.format.Strings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecentBookList
		extends BaseSyncList
{
	private static final long serialVersionUID = 6269422984581920305L;

	@Override
	@NonNull
	public
	final
	JsonModel createItem() {
		return new RecentBook();
	}

	/**
	 * Moves the book to the front of the list, keeps at most 10 entries
	 * and stores the shelf book's JSON under the entry's key.
	 */
	public static void addRecentBook(@NonNull App2 app2, @NonNull AccountInfo accountInfo, @NonNull AbsShelfBook<?> book, @NonNull BookDetail bookDetail, @NonNull Date readDate)
	{
		final RecentBookList rbl = new RecentBookList(); {
			final var account = accountInfo;
			rbl.loadFromPref(app2, account);
		}

		{
			final RecentBook rb0 = new RecentBook(accountInfo.userId, accountInfo.accountId, bookDetail, readDate); {
				int index = 0;
				while(index < rbl.size()) {
					RecentBook rb2 = (RecentBook)rbl.get(index);
					// Only the first matching entry is removed; the read date plays no part in the
					// match.
					if(rb2.isSameBook(rb0)) {
						rbl.remove(index);
						break;
					}
					index += 1;
				}
			}
			rbl.add(0, rb0); // add to 1st
		}

		// Truncate list if too long
		while(rbl.size() > 10) {
			// Entries are dropped from the end, so the oldest go first and the new front entry
			// stays.
			int index = rbl.size() - 1;
			rbl.remove(index);
		}

		rbl.saveToPref(app2, accountInfo);

		app2.prepare();
		try {
			final JSONObject objShelfBook = book.toJsonObject();
			if(objShelfBook != null) {
				final RecentBook rb2 = (RecentBook)rbl.get(0); // == rb0
				// The shelf book's JSON goes under the entry's own key and is written after the
				// list is saved; a null JSON object writes nothing.
				app2.putPrefString(rb2.prefKey(), objShelfBook.toString());
			}
		} catch(JSONException e) {
			Logger.error("register(): e = " + e);
		}
	}

	/**
	 * Remove this book from list
	 */
	public static void removeRecentBook(@NonNull App2 app2, @NonNull AccountInfo accountInfo, @NonNull BookDetail bookDetail)
	{
		final RecentBookList rbl = new RecentBookList(); {
			final var account = accountInfo;
			rbl.loadFromPref(app2, account);
		}

		{
			// The date only fills the constructor; isSameBook ignores it.
			final var readDate = new Date();
			final var rb0 = new RecentBook(accountInfo.userId, accountInfo.accountId, bookDetail, readDate); {
				int index = 0;
				while(index < rbl.size()) {
					var rb2 = (RecentBook)rbl.get(index);
					if(rb2.isSameBook(rb0)) {
						rbl.remove(index);
						break;
					}
					index += 1;
				}
			}
		}

		// The list is saved even when no entry matched, which rewrites the same list.
		rbl.saveToPref(app2, accountInfo);
	}

	public final
	void loadFromPref(@NonNull App2 app2, @NonNull AccountInfo accountInfo)
	{
		try {
			final String defaultContent = "[]";
			final String prefKey = app2.getRecentBookKey(accountInfo);
			// A missing preference yields "[]", an empty list.
			final String cont = app2.getPrefString(prefKey, defaultContent);
			if(cont == null) {
				Logger.error("JsonRecentBookList.fromPref(): cont == null");
				clear();
			} else {
				// Unparseable content empties the list.
				if(parseJson(cont) == false) {
					clear();
				}
			}
		} catch(Exception e) {
			// Other exceptions are only logged.
			Logger.error("JsonRecentBookList.fromPref(): e = " + e);
		}
	}

	public final
	int indexOf(int bookId, @NonNull String account)
	{
		int size = size();
		for(int index = 0; index < size; index += 1) {
			RecentBook obj = (RecentBook)get(index);
			// Only entries whose uid is the literal "2C" can match, whatever the other fields
			// hold.
			if(!obj.uid.equals("2C"))
				continue;
			if(!obj.account.equals(account))
				continue;
			if(obj.bookId != bookId)
				continue;
			return index;
		}
		return -1;
	}

	public final
	void saveToPref(@NonNull App2 app2, @NonNull AccountInfo accountInfo)
	{
		try {
			// The whole list replaces the stored value under the account's key.
			final JSONArray jsoncont = toJsonArray();
			final String prefKey = app2.getRecentBookKey(accountInfo);
			final String cont = jsoncont.toString();
			app2.putPrefString(prefKey, cont);
		} catch(JSONException e) {
			Logger.error("prvToPref(): e = " + e);
		}
	}

	public static
	final
	class RecentBook
			extends ElementBase
			implements Comparable
	{

		@Override
		public
		final
		void fromJson(@NonNull JSONObject obj) throws JSONException {
			// getString and getInt throw on a missing key, so one incomplete element raises
			// JSONException.
			uid = obj.getString("uid");
			sort = obj.getString("sort");
			account = obj.getString("account");
			bookId = obj.getInt("bookid");
			itemsId = obj.getInt("itemsid");
			readDate = obj.getString("readDate");
		}

		@Override
		@NonNull
		public
		final
		JSONObject toJson() throws JSONException {
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("uid", uid);
			jsonobj.put("sort", sort);
			jsonobj.put("account", account);
			jsonobj.put("bookid", bookId);
			jsonobj.put("itemsid", itemsId);
			jsonobj.put("readDate", readDate);
			return jsonobj;
		}

		@NonNull
		public
		final
		String prefKey() {
			String key = String.valueOf(bookId);
			final String sort = this.sort;
			int sort2 = 66;
			// Sorts B and F, and any unknown sort, key by book id alone; M and N append items id
			// to the text built from the book id and "_". Example: uid "u", account "a", sort "B"
			// and book id 12 give "recentBook_u_a_B_12".
			switch(sort) {
				case "B":
				case "F":
					sort2 = 66;
					break;
				case "M":
				case "N":
					sort2 = 78;
					break;
			}
			switch(sort2) {
				case 66:
					break;
				case 78: {
					key = Strings.builderTwo(key, "_").append(itemsId).toString();
				} break;
			}
			return "recentBook_" + uid + "_" + account + "_" + sort + "_" + key;
		}

		public
		final
		boolean isSameBook(@NonNull RecentBook record) {
			final var uid = record.uid;
			if(!this.uid.equals(uid) || !this.sort.equals(record.sort)) {
				return false;
			}
			switch(sort) {
				case "B":
				case "F":
					return bookId == record.bookId;
				case "M":
				case "N":
					return bookId == record.bookId && itemsId == record.itemsId;
				// An unknown sort never matches, not even when an entry is compared with itself.
				default:
					return false;
			}
		}

		@NonNull
		public String uid = "";

		@NonNull
		public String account = "";

		@NonNull
		public String sort = "B";

		public int bookId;

		public int itemsId;

		@NonNull
		public String readDate = "";

		@Override
		public
		final
		int compareTo(@NonNull Object obj)
		{
			// The cast throws ClassCastException for any other type.
			final RecentBook rb2 = (RecentBook)obj;
			Date t1 = null, t2 = null;

			final String value1 = readDate;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				t1 = format.parse(value1);
			} catch(ParseException e) {
				;
			}
			final String value2 = rb2.readDate;
			try {
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				t2 = format.parse(value2);
			} catch(ParseException e) {
				;
			}
			int diff = 0;
			// If either date fails to parse, the two compare as equal.
			if(t1 != null && t2 != null) {
				// newest first
				diff = t2.compareTo(t1);
			}
			return diff;
		}

		@Override
		public
		final
		boolean equals(@Nullable Object object)
		{
			Logger.error("JsonRecentBook.equalEx(): obj = " + object);
			return super.equals(object);
		}

		@Override
		@NonNull
		public
		final
		String toString()
		{
			return TextBuilder.arrayToString(uid, sort, account, bookId, itemsId, readDate);
		}

		public RecentBook() {
			super();
		}

		/**
		 * The book id comes from the detail's version, and the read date is formatted with the
		 * shared formatter below.
		 */
		public RecentBook(String accountuid, String accountname, BookDetail book, Date readDate) {
			super();
			uid = accountuid;
			account = accountname;
			sort = book.getSort();
			bookId = book.getVersion();
			itemsId = book.getItemsId();
			this.readDate = dateFormatter.format(readDate);
		}
	}

	/**
	 * Refers to the same formatter as App2, so stored dates follow the app-wide format.
	 */
	public static final DateFormats.DateTimeFormat dateFormatter = App2.dateFormat;

}
