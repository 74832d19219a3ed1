/*
 * Adds author, translator and publisher strings to BookInfo's fields. fromJson reads BookInfo's
 * keys first, then auth, translator and publisher, each required, so getString throws
 * JSONException on the first one missing. The fields start as empty strings, so they are non-null
 * before any parse.
 */
package app.catalog.json;

import androidx.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

import app.model2.BookWithSubtitle;

public class BookBase extends BookInfo implements BookWithSubtitle
{
	private static final long serialVersionUID = 200135709209047401L;

	// "auth"
	@NonNull
	public String author = "";
	// "translator"
	@NonNull
	public String translator = "";
	// "publisher"
	@NonNull
	public String publisher = "";

	@NonNull
	@Override
	public final String getSubtitle()
	{
		return translator;
	}

	@NonNull
	@Override
	public final String getCoverPath()
	{
		return publisher;
	}

	@NonNull
	@Override
	public final String getAuth()
	{
		return author;
	}

	@Override
	public void fromJson(@NonNull final JSONObject obj) throws JSONException
	{
		super.fromJson(obj);

		author = obj.getString("auth");
		translator = obj.getString("translator");
		publisher = obj.getString("publisher");
	}
}
