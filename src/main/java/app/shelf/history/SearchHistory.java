/*
 * Stores search keywords as a JSON array in app preferences; each element holds one keyword
 * string.
 */
package app.shelf.history;

import androidx.annotation.NonNull;

import appbase.App2;
import app.json.JsonModel;
import app.util3.Logger;
import app.sync.ElementBase;
import app.sync.BaseSyncList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SearchHistory
		extends BaseSyncList
{

	private static final long serialVersionUID = 652575680181517379L;

	@NonNull
	@Override
	public
	final
	JsonModel createItem() {
		return new SearchKeyword();
	}

	public
	final
	void saveToPref(App2 app2)
	{
		try {
			final JSONArray jsoncont = toJsonArray();
			// The key is fixed, so the history is shared by all accounts and each save replaces
			// the previous one.
			app2.putPrefString("searchKeyword", jsoncont.toString());
		} catch(JSONException e) {
			Logger.error("prvToPref(): e = " + e);
		}
	}

	public static
	final
	class SearchKeyword
			extends ElementBase
	{

		@Override
		public final
		void fromJson(@NonNull JSONObject obj) throws JSONException {
			// getString throws when the keyword field is missing.
			keyword = obj.getString("keyword");
		}

		@Override
		@NonNull
		public final
		JSONObject toJson() throws JSONException {
			final JSONObject jsonobj = new JSONObject();
			// A null keyword is dropped by JSONObject.put, leaving an empty object.
			jsonobj.put("keyword", keyword);
			return jsonobj;
		}

		public String keyword;

	}

}
