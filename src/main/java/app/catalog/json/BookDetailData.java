/*
 * Parses a catalog detail response for one item whose kind is fixed at construction by a sort
 * code. "B" fills an e-book model, "M" a magazine model and "N" a newspaper model from the
 * matching key of the data object, while the random, issue and discount lists are filled for every
 * sort. The accessors then switch on the same code to return the name, pid, categories or free
 * flag from whichever model was filled. In the nested models BookInfo feeds BookBase, which feeds
 * BookData, which feeds EpubBookData and MagData; PaperData builds on BookInfo alone.
 */
package app.catalog.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonModel;
import app.json.JsonObjectList;
import app.json.JsonResponseParser;
import app.util3.Logger;
import app.model2.BookWithSubtitle;
import app.text.TextBuilder;

public final class BookDetailData extends JsonResponseParser implements Serializable
{
	private static final long serialVersionUID = -6942131216246318830L;

	/**
	 * Sort code that selects which of the three detail models onDataObject fills and which one
	 * every accessor reads; it cannot change after construction.
	 */
	@NonNull
	public final String mSort;
	/**
	 * All three detail models exist from construction, so the two not chosen by mSort keep their
	 * default values rather than being null.
	 */
	@NonNull
	public final EpubBookData bookData = new EpubBookData();
	@NonNull
	public final MagData magData = new MagData();
	@NonNull
	public final PaperData paperData = new PaperData();
	@NonNull
	public final DiscountListAdapter discountList = new DiscountListAdapter();
	@NonNull
	public final RandomListAdapter randomList = new RandomListAdapter();
	@NonNull
	public final IssueListAdapter issueList = new IssueListAdapter();

	public BookDetailData(@NonNull final String sort)
	{
		mSort = sort;
	}

	/**
	 * Only the model matching mSort is read from its nested object; with any other code no detail
	 * object is read. The three arrays after the switch are required for every sort: getJSONArray
	 * throws JSONException when one is absent, and models filled before the failure are not reset
	 * by this method.
	 */
	@Override
	public final void onDataObject(@NonNull final JSONObject dataJo) throws JSONException
	{
		switch (mSort)
		{
			case "B": {
				final JSONObject jo = dataJo.getJSONObject("book");
				bookData.fromJson(jo);
				break;
			}
			case "M": {
				final JSONObject jo = dataJo.getJSONObject("mag");
				magData.fromJson(jo);
				break;
			}
			case "N": {
				final JSONObject jo = dataJo.getJSONObject("paper");
				paperData.fromJson(jo);
				break;
			}
		}

		final JSONArray rndJa = dataJo.getJSONArray("random_list");
		randomList.fillFromArray(rndJa);

		final JSONArray issueJa = dataJo.getJSONArray("issue_list");
		issueList.fillFromArray(issueJa);

		final JSONArray discountJa = dataJo.getJSONArray("discount_list");
		discountList.fillFromArray(discountJa);
	}

	/**
	 * Free means a selling price of exactly 0 in the chosen model. Only "B" and "M" are checked;
	 * "N" and any other code return false.
	 */
	public final boolean isFree()
	{
		boolean isFree = false;
		switch (mSort)
		{
			case "B":
				isFree = (bookData.sellingPrice == 0);
				break;
			case "M":
				isFree = (magData.sellingPrice == 0);
				break;
		}
		return isFree;
	}

	/**
	 * For an unknown code this returns "not_set" and logs an error, while a known sort whose
	 * response lacked maincategory returns "", so callers can tell the two cases apart.
	 */
	@NonNull
	public final String getMainCate()
	{
		String cate = "";
		switch (mSort)
		{
			case "B":
				cate = bookData.mainCategory;
				break;
			case "M":
				cate = magData.mainCategory;
				break;
			case "N":
				cate = paperData.mainCategory;
				break;
			default:
				cate = "not_set";
				Logger.error("JsonBookDtlData2c.getMainCate(): Unexpected mSort) <" + mSort + ">");
				break;
		}
		return cate;
	}

	/**
	 * Integer.MIN_VALUE means no id: it is both the result for an unknown code and the default the
	 * models keep when maincategory_id is absent, e.g. sort "N" with no such key yields
	 * Integer.MIN_VALUE.
	 */
	public final int getMainCateId()
	{
		int id = Integer.MIN_VALUE;
		switch (mSort)
		{
			case "B":
				id = bookData.mainCategoryId;
				break;
			case "M":
				id = magData.mainCategoryId;
				break;
			case "N":
				id = paperData.mainCategoryId;
				break;
			default:
				Logger.error("JsonBookDtlData2c.getMainCateId(): Unexpected mSort) <" + mSort + ">");
				break;
		}
		return id;
	}

	/**
	 * Same pattern as getMainCate for the sub category: "not_set" for an unknown code, "" when the
	 * key was absent.
	 */
	@NonNull
	public final String getSubCate()
	{
		String cate = "";
		switch (mSort)
		{
			case "B":
				cate = bookData.subCategory;
				break;
			case "M":
				cate = magData.subCategory;
				break;
			case "N":
				cate = paperData.subCategory;
				break;
			default:
				cate = "not_set";
				Logger.error("JsonBookDtlData2c.getSubCate(): Unexpected mSort) <" + mSort + ">");
				break;
		}
		return cate;
	}

	/**
	 * Same pattern as getMainCateId: Integer.MIN_VALUE covers both an unknown code and a missing
	 * subcategory_id.
	 */
	public final int getSubCateId()
	{
		int id = Integer.MIN_VALUE;
		switch (mSort)
		{
			case "B":
				id = bookData.subCategoryId;
				break;
			case "M":
				id = magData.subCategoryId;
				break;
			case "N":
				id = paperData.subCategoryId;
				break;
			default:
				Logger.error("JsonBookDtlData2c.getSubCateId(): Unexpected mSort) <" + mSort + ">");
				break;
		}
		return id;
	}

	/**
	 * Unlike the category getters, an unknown code falls through silently and returns "" without
	 * logging.
	 */
	@NonNull
	public final String getName()
	{
		String name = "";
		switch (mSort)
		{
			case "B":
				name = bookData.name;
				break;
			case "M":
				name = magData.name;
				break;
			case "N":
				name = paperData.name;
				break;
		}
		return name;
	}

	/**
	 * The chosen model's int pid is boxed into an Integer; null is returned only when mSort
	 * matches none of the three codes.
	 */
	@Nullable
	public final Integer getPid2()
	{
		Integer pid2 = null;
		switch (mSort)
		{
			case "B":
				pid2 = bookData.pid;
				break;
			case "M":
				pid2 = magData.pid;
				break;
			case "N":
				pid2 = paperData.pid;
				break;
		}
		return pid2;
	}

	/**
	 * Returns a fresh DiscountData on each call as the element type for the discount_list array;
	 * the two adapters below do the same for RandomData and IssueData.
	 */
	public static final class DiscountListAdapter extends JsonObjectList
	{
		private static final long serialVersionUID = 3012211571005309967L;

		@NonNull
		@Override
		public final JsonModel newElement()
		{
			return new DiscountData();
		}
	}

	public static final class RandomListAdapter extends JsonObjectList
	{
		private static final long serialVersionUID = 8014945882990741365L;

		@NonNull
		@Override
		public final JsonModel newElement()
		{
			return new RandomData();
		}
	}

	public static final class IssueListAdapter extends JsonObjectList
	{
		private static final long serialVersionUID = -4138881139049884188L;

		@NonNull
		@Override
		public final JsonModel newElement()
		{
			return new IssueData();
		}
	}

	/**
	 * One discount entry; all five keys are required strings, so a missing one makes getString
	 * throw JSONException.
	 */
	public static final class DiscountData extends JsonModel implements Serializable
	{
		private static final long serialVersionUID = -2204741026350608805L;

		public String discountName = null;
		public String discountType = null;
		public String discountTypeName = null;
		public String discountUrl = null;

		@Override
		public final void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			this.discountName = obj.getString("discount_name");
			// required, value not kept
			obj.getString("discount_no");
			this.discountType = obj.getString("discount_type");
			this.discountTypeName = obj.getString("discount_type_name");
			this.discountUrl = obj.getString("discount_url");
		}

		@NonNull
		@Override
		public final String toString()
		{
			// Prints type, type name and name in that order; the URL is left out.
			return TextBuilder.arrayToString(discountType, discountTypeName, discountName);
		}
	}

	/**
	 * Random entries need exactly the keys ItemData reads and add nothing.
	 */
	public static final class RandomData extends ItemData
	{
		private static final long serialVersionUID = 3740578361823253565L;
	}

	/**
	 * Issue entries are ItemData plus a required issue key, checked after the shared keys.
	 */
	public static final class IssueData extends ItemData
	{
		private static final long serialVersionUID = -2116086201518294754L;

		@Override
		public final void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			super.fromJson(obj);

			// required, value not kept
			obj.getString("issue");
		}
	}

	/**
	 * Shared shape of random and issue entries: name and cover strings plus an int pid, all
	 * required. It exposes name as the title and cover as the path, and isDownloaded always
	 * reports true for these entries.
	 */
	public static class ItemData extends JsonModel implements Serializable, BookWithSubtitle
	{
		private static final long serialVersionUID = -1069111623614052084L;

		@NonNull
		public String name = "";
		@NonNull
		public String cover = "";
		public int pid;

		@NonNull
		@Override
		public final String getTitle2()
		{
			return name;
		}

		@NonNull
		@Override
		public final String getSubtitle()
		{
			return "????????";
		}

		@NonNull
		@Override
		public final String getPath()
		{
			return cover;
		}

		@NonNull
		@Override
		public final String getCoverPath()
		{
			return "????????";
		}

		@NonNull
		@Override
		public final String getAuth()
		{
			return "????????";
		}

		@Override
		public final int getPid()
		{
			return pid;
		}

		@Override
		public final boolean isDownloaded()
		{
			return true;
		}

		@Override
		public void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			// Keys are read in order name, cover, pid, extra_media; getString and getInt throw on
			// the first one absent, and getInt also throws when pid cannot be read as a number.
			this.name = obj.getString("name");
			this.cover = obj.getString("cover");
			this.pid = obj.getInt("pid");
			final boolean mediaExist = obj.getBoolean("extra_media");
		}

		@NonNull
		@Override
		public final String toString()
		{
			return TextBuilder.arrayToString(name, cover);
		}
	}

	/**
	 * Newspaper detail, priced per subscription period. It builds directly on BookInfo, so it
	 * carries no author, translator or publisher and declares no single sellingPrice field.
	 */
	public static final class PaperData extends BookInfo
	{
		private static final long serialVersionUID = 797765790811628372L;

		public int twoYearRetailPrice;
		public int twoYearSellingPrice;
		public String twoYearAmount = null;
		public int twoYearEcId;

		public int yearRetailPrice;
		public int yearSellingPrice;
		public String yearAmount = null;
		public int yearEcId;

		public int halfYearRetailPrice;
		public int halfYearSellingPrice;
		public String halfYearAmount = null;
		public int halfYearEcId;

		public String orderInformation = null;
		public String description = null;
		public String notice = null;
		public String fileFormat = null;
		public int itemId;
		public String pdfPreview = null;
		@NonNull
		public String mainCategory = "";
		public int mainCategoryId = Integer.MIN_VALUE;
		@NonNull
		public String subCategory = "";
		public int subCategoryId = Integer.MIN_VALUE;

		@Override
		public final void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			// BookInfo's keys are read first; then each period (two-year, year, half-year) needs
			// retail price, selling price and ec id as ints, while its amount text is optional and
			// becomes "" when absent.
			super.fromJson(obj);

			this.twoYearRetailPrice = obj.getInt("twoyear_retail_price");
			this.twoYearSellingPrice = obj.getInt("twoyear_selling_price");
			this.twoYearAmount = obj.optString("ty_amount", "");
			this.twoYearEcId = obj.getInt("twoyear_ec_id");

			this.yearRetailPrice = obj.getInt("year_retail_price");
			this.yearSellingPrice = obj.getInt("year_selling_price");
			this.yearAmount = obj.optString("y_amount", "");
			this.yearEcId = obj.getInt("year_ec_id");

			this.halfYearRetailPrice = obj.getInt("halfyear_retail_price");
			this.halfYearSellingPrice = obj.getInt("halfyear_selling_price");
			this.halfYearAmount = obj.optString("h_amount", "");
			this.halfYearEcId = obj.getInt("halfyear_ec_id");

			final String characteristic = obj.getString("characteristic");
			orderInformation = obj.getString("order_information");
			description = obj.getString("n_desc");
			final boolean isBuy = obj.getBoolean("is_buy");
			notice = obj.getString("notic");
			fileFormat = obj.getString("file_format");
			itemId = obj.getInt("iid");
			pdfPreview = obj.getString("pdf_preview");
			// Categories use opt* so a response without them still parses: strings fall back to ""
			// and ids to Integer.MIN_VALUE, the values BookDetailData's category getters pass
			// through.
			mainCategory = obj.optString("maincategory", "");
			mainCategoryId = obj.optInt("maincategory_id", Integer.MIN_VALUE);
			subCategory = obj.optString("subcategory", "");
			subCategoryId = obj.optInt("subcategory_id", Integer.MIN_VALUE);
		}

		@NonNull
		@Override
		public final String toString()
		{
			return TextBuilder.arrayToString(name, pid);
		}
	}

	/**
	 * Magazine detail: everything BookData reads plus half-year and yearly pricing. Unlike
	 * PaperData, the amounts here are required ints read from h_amount and y_amount rather than
	 * optional strings.
	 */
	public static final class MagData extends BookData
	{
		private static final long serialVersionUID = -7000024633677727205L;
		public int halfRetailPrice;
		public int halfSellingPrice;
		public int halfAmount;
		public int halfEcId;
		public int yearRetailPrice;
		public int yearSellingPrice;
		public int yearAmount;
		public int yearEcId;
		public String issuePeriod;
		public String description2;

		@Override
		public final void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			super.fromJson(obj);
			this.halfRetailPrice = obj.getInt("h_retail_price");
			this.halfSellingPrice = obj.getInt("h_selling_price");
			this.halfAmount = obj.getInt("h_amount");
			this.halfEcId = obj.getInt("half_ec_id");
			this.yearRetailPrice = obj.getInt("y_retail_price");
			this.yearSellingPrice = obj.getInt("y_selling_price");
			this.yearAmount = obj.getInt("y_amount");
			this.yearEcId = obj.getInt("year_ec_id");
			final String isFree = obj.getString("isFree");
			final String cproduct = obj.getString("isPreview");
			this.issuePeriod = obj.getString("issue_period");
			// n_desc goes into description2; the inherited description field comes from the
			// separate description key.
			this.description2 = obj.getString("n_desc");
		}
	}

	/**
	 * E-book detail: BookData plus a required epub_preview string.
	 */
	public static final class EpubBookData extends BookData
	{
		private static final long serialVersionUID = 286944779963819599L;

		// 전자북에만 사용하는 변수
		@Nullable
		public String epubPreview;

		@Override
		public final void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			super.fromJson(obj);
			this.epubPreview = obj.getString("epub_preview");
		}
	}

	/**
	 * Common detail for e-books and magazines. fromJson runs up the chain first (BookInfo, then
	 * BookBase's author, translator and publisher), then reads its own keys; every key except the
	 * four category keys is required.
	 */
	public static class BookData extends BookBase
	{
		private static final long serialVersionUID = -3362837146492124555L;

		public String description = null;
		public String authData = null;
		public String classification = null;
		public String list = null;
		public int retailPrice;
		public int sellingPrice;
		public String createDate = null;
		public String fileFormat = null;
		public boolean extraMedia;
		public String language = null;
		public int itemId;
		@Nullable
		public String pdfPreview;
		@NonNull
		public String mainCategory = "";
		public int mainCategoryId = Integer.MIN_VALUE;
		@NonNull
		public String subCategory = "";
		public int subCategoryId = Integer.MIN_VALUE;
		public int ecId;

		@Override
		public void fromJson(@NonNull final JSONObject obj) throws JSONException
		{
			super.fromJson(obj);
			this.description = obj.getString("description");
			this.authData = obj.getString("auth_data");
			this.classification = obj.getString("classify");
			this.list = obj.getString("list");
			this.retailPrice = obj.getInt("retail_price");
			this.sellingPrice = obj.getInt("selling_price");
			this.createDate = obj.getString("createdate");
			this.fileFormat = obj.getString("file_format");
			// extra_media must be a boolean or a value org.json coerces to one, such as the string
			// "true".
			this.extraMedia = obj.getBoolean("extra_media");
			this.language = obj.getString("language");
			this.itemId = obj.getInt("iid");
			this.pdfPreview = obj.getString("pdf_preview");
			this.ecId = obj.getInt("ec_id");
			this.mainCategory = obj.optString("maincategory", "");
			this.mainCategoryId = obj.optInt("maincategory_id", Integer.MIN_VALUE);
			this.subCategory = obj.optString("subcategory", "");
			this.subCategoryId = obj.optInt("subcategory_id", Integer.MIN_VALUE);
		}

		@NonNull
		@Override
		public final String toString()
		{
			return TextBuilder.arrayToString(name, pid, description, list);
		}
	}
}
