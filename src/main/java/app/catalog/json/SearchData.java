/*
 * Parses a search response: the data object's required searchlist array becomes SearchItem
 * entries, each a BookBase with author, translator and publisher plus its sort and extra-media
 * flag.
 */
package app.catalog.json;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonObjectList;
import app.json.JsonModel;
import app.json.JsonResponseParser;

public final class SearchData extends JsonResponseParser
{
	@NonNull
	public final SearchItemList searchList = new SearchItemList();

	@Override
	public final void onDataObject(@NonNull final JSONObject dataJo) throws JSONException
	{
		final JSONArray ja = dataJo.getJSONArray("searchlist");
		searchList.fillFromArray(ja);
	}

	public static final class SearchItemList extends JsonObjectList
	{
		private static final long serialVersionUID = -8772180024592411884L;

		@NonNull
		@Override
		public final JsonModel newElement()
		{
			return new SearchItem();
		}
	}

	public static final class SearchItem extends BookBase
	{
		private static final long serialVersionUID = 4014817438429697058L;

		public String sort;
		public boolean extraMedia;

		/**
		 * After BookBase's keys, each entry also needs sort, retail_price, selling_price,
		 * changeTag and extra_media, or getString, getInt or getBoolean throws JSONException.
		 */
		@Override
		public final void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			super.fromJson(obj);

			this.sort = obj.getString("sort");
			final int retailPrice = obj.getInt("retail_price");
			final int sellingPrice = obj.getInt("selling_price");
			final String changeTag = obj.getString("changeTag");
			this.extraMedia = obj.getBoolean("extra_media");
		}
	}
}
