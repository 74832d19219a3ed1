/*
 * Parses a product response whose required info object describes one product and the items it
 * contains. onDataObject hands that object to ProductInfo, which reads the product's own keys and
 * fills itemList with ProductListItem entries from the list array.
 */
package app.catalog.json;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonModel;
import app.json.JsonObjectList;
import app.json.JsonResponseParser;

public final class ProductInfoData extends JsonResponseParser implements Serializable
{
	private static final long serialVersionUID = 4765510615796135463L;

	@NonNull
	public final ProductInfo info = new ProductInfo();

	/**
	 * info must be present as an object; otherwise getJSONObject throws and info keeps its
	 * previous values.
	 */
	@Override
	public final void onDataObject(@NonNull final JSONObject dataJo) throws JSONException
	{
		final JSONObject jo = dataJo.getJSONObject("info");
		info.fromJson(jo);
	}

	public static final class ProductItemList extends JsonObjectList
	{
		private static final long serialVersionUID = 3353578870295166304L;

		@NonNull
		@Override
		public final JsonModel newElement()
		{
			return new ProductListItem();
		}
	}

	public static final class ProductInfo extends JsonModel implements Serializable
	{
		private static final long serialVersionUID = -8018649308641976126L;

		public int mPid;
		public String name;
		public String cover;
		public int retailPrice;
		public int sellingPrice;
		public String multiMemo;
		@NonNull
		public final ProductItemList itemList = new ProductItemList();
		public int ecId;

		/**
		 * All keys are required and read in order; the list array is processed before ec_id is
		 * read, so a response missing only ec_id still throws JSONException after the item list
		 * has been handled.
		 */
		@Override
		public final void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			this.mPid = obj.getInt("m_pid");
			this.name = obj.getString("name");
			this.cover = obj.getString("cover");
			final String retailText = obj.getString("retail_text");
			final String sellingText = obj.getString("selling_text");
			this.retailPrice = obj.getInt("retail_price");
			this.sellingPrice = obj.getInt("selling_price");
			this.multiMemo = obj.getString("multi_memo");

			final JSONArray itemListJa = obj.getJSONArray("list");
			itemList.fillFromArray(itemListJa);
			this.ecId = obj.getInt("ec_id");
		}
	}

	/**
	 * A contained item: BookInfo's keys plus a required sort string.
	 */
	public static final class ProductListItem extends BookInfo
	{
		private static final long serialVersionUID = 1046144034754162263L;

		public String sort;

		@Override
		public final void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			super.fromJson(obj);

			this.sort = obj.getString("sort");
		}
	}
}
