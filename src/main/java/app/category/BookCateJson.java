/*
 * Parses a category response into three fixed sections: each entry of the "category" array is
 * routed by its "sort" value ("B", "M" or "N") to the book, magazine or news section. Each section
 * reads its total and fills a list from "detail", and the book and magazine list elements in turn
 * fill their own lists from "subdetail", so data flows section, list, info, sub-item. The int type
 * given to the constructor is passed unchanged down every level. At each level it decides whether
 * a count is read from JSON or set to Integer.MIN_VALUE, which happens for type 102. fromPref
 * rebuilds an instance from cached JSON with type 102.
 */
package app.category;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import appbase.App2;
import app.json.JsonModel;
import app.json.JsonObjectList;
import app.json.JsonResponseParser;
import app.model2.Identifiable;
import app.text.TextBuilder;
import app.util3.Logger;

/**
 * 書籍種類的分類
 *
 */
public final class BookCateJson extends JsonResponseParser {
    /**
     * The three sections exist from construction and are filled in place; a section whose sort
     * never appears in the response keeps its constructed state, so its total stays 0.
     */
    @NonNull
    public final BookSection bookSection;
    @NonNull
    public final MagSection magSection;
    @NonNull
    public final NewsSection newsSection;
    
    /**
     * All three sections and everything under them share this type; with 102 no total field is
     * read at any level, so JSON without totals still parses.
     */
    public BookCateJson(int type) {
		bookSection = new BookSection(type);
		magSection = new MagSection(type);
		newsSection = new NewsSection(type);
	}

    @Nullable
    public static BookCateJson fromPref(@NonNull App2 app) {
        String jsonCont = app.getPrefString("bookCateJsonCont_2c", null);
        if (jsonCont != null) {
            app.prepare();
            BookCateJson bookCate = new BookCateJson(102);
            if (bookCate.parseResponse(jsonCont)) {
                return bookCate;
            } else {
                Logger.error("JsonBookCate.fromPref(): !jsonBookCate.fromJsonCont()");
                Logger.error("JsonBookCate.fromPref(): jsonCont = " + jsonCont);
            }
        } else {
            Logger.error("JsonBookCate.fromPref(): jsonCont == null");
        }
        return null;
    }

	/**
	 * A missing "category" array or an entry without "sort" throws JSONException out of the loop,
	 * leaving sections filled by earlier entries as they are. For sorts B, B, X, M the first B
	 * fills bookSection, the second is logged and skipped, X is ignored, and M fills magSection;
	 * newsSection stays untouched.
	 */
	@Override
	public final void onDataObject(@NonNull JSONObject jsonObj) throws JSONException {
		JSONArray category = jsonObj.getJSONArray("category");
		// These flags make the first entry of each sort win, so a repeated sort never calls
		// fromJson on a section a second time.
		boolean bookFound = false;
		boolean magFound = false;
		boolean newsFound = false;
		for (int i = 0; i < category.length(); i++) {
			JSONObject sectionObj = category.getJSONObject(i);
			String sort = sectionObj.getString("sort");
			switch (sort) {
				case "B":
					if (bookFound) {
						Logger.error("JsonBookCate.prtProcessData(): SORT_BOOK duplicated.");
						break;
					}
					bookFound = true;
					bookSection.fromJson(sectionObj);
					break;

				case "M":
					if (magFound) {
						Logger.error("JsonBookCate.prtProcessData(): SORT_MAG duplicated.");
						break;
					}
					magFound = true;
					magSection.fromJson(sectionObj);
					break;

				case "N":
					if (newsFound) {
						Logger.error("JsonBookCate.prtProcessData(): SORT_NEWS duplicated.");
						break;
					}
					newsFound = true;
					newsSection.fromJson(sectionObj);
					break;

				default:
					break;
			}
		}
	}
	
    @NonNull
	@Override
	public final String toString() {
		// Lists status and message ahead of the three sections.
		return TextBuilder.arrayToString(status, message, bookSection, magSection, newsSection);
	}

    // =============================================================================================
	
	public final static class BookSection extends BookListCate {
		private static final long serialVersionUID = -322268138071426922L;

		@NonNull
		public final BookSectionList sectionList;
		
		/**
		 * Book section with sort "B"; its list builds BookCateInfo elements that carry the same
		 * type.
		 */
		public BookSection(int type) {
			super(type, "B");
			sectionList = new BookSectionList(type);
		}

		@Override
		public final void fromJson(@NonNull JSONObject jsonObj) throws JSONException {
			// Total is read before "detail", so when "detail" is missing the exception leaves
			// total already set.
			readTotal(jsonObj);
			JSONArray detail = jsonObj.getJSONArray("detail");
			sectionList.fillFromArray(detail);
		}
		
		@NonNull
		@Override
		public final String toString() {
			return TextBuilder.arrayToString(sort, total, sectionList);
		}
	}
	
	public final static class BookSectionList extends JsonObjectList {
		private static final long serialVersionUID = -6251772550371004690L;
		
		/**
		 * Holds the type handed down from the section, not an identifier; newElement passes it to
		 * each BookCateInfo it creates.
		 */
		public final int id;
		
		public BookSectionList(int type) {
			id = type;
		}

		@NonNull
		@Override
		public final JsonModel newElement() {
			return new BookCateInfo(id);
		}
	}
	
	public final static class BookCateInfo extends EvbeRexInfo {
        private static final long serialVersionUID = -1345018681632037204L;

        @NonNull
		public final BookCateList subCategories;
		
		public BookCateInfo(int type) {
			super(type);
			subCategories = new BookCateList(type);
		}

		@Override
		public final void fromJson(@NonNull JSONObject jsonObj) throws JSONException {
			// Reads cid, catename and, unless type is 102, catetotal first; "subdetail" is then
			// required, and its entries become SubCategoryItem objects via BookCateList.
			super.fromJson(jsonObj);
			JSONArray subdetail = jsonObj.getJSONArray("subdetail");
			subCategories.fillFromArray(subdetail);
		}
		
		@NonNull
		@Override
		public final String toString() {
			return TextBuilder.arrayToString(name, id, total, subCategories);
		}
	}

	public final static class BookCateList extends JsonObjectList {
		private static final long serialVersionUID = 4545560610186576984L;
		
		/**
		 * The type again, under the name id; each SubCategoryItem gets it.
		 */
		public final int id;

		public BookCateList(int type) {
			id = type;
		}

		@NonNull
        @Override
		public final JsonModel newElement() {
			return new SubCategoryItem(id);
		}
	}
	
	public final static class SubCategoryItem extends JsonModel
                implements Serializable, Identifiable {
        private static final long serialVersionUID = -5887808007331241155L;

        public final int type;
		@NonNull public String name = "";
		public int id, total;
		
		public SubCategoryItem(int type) {
			this.type = type;
		}

        @SuppressLint("SwitchIntDef")
		@Override
		public final void fromJson(@NonNull JSONObject jsonObj) throws JSONException {
			// Name comes from subcatename and id from subcid; for type 102 total is
			// Integer.MIN_VALUE and subcatetotal is not read, while for any other type a missing
			// subcatetotal throws JSONException.
			name = jsonObj.getString("subcatename");
			id = jsonObj.getInt("subcid");
			if (type == 102) {
				total = Integer.MIN_VALUE;
			} else {
				total = jsonObj.getInt("subcatetotal");
			}
		}

        @Override
        public final int getId() {
            return id;
        }

        @NonNull
        @Override
        public final String getName() {
            return name;
        }

        @NonNull
		@Override
		public final String toString() {
			return TextBuilder.arrayToString(name, id, total);
		}
	}
	
    // ======================================================================

	public final static class MagSection extends BookListCate {
		private static final long serialVersionUID = 5752469134525901557L;

		@NonNull
		public final MagSectionList sectionList;
		
		/**
		 * Magazine section with sort "M", built like BookSection; its elements are MagCateInfo,
		 * whose sub-items are MagSubItem.
		 */
		public MagSection(int type) {
			super(type, "M");
			sectionList = new MagSectionList(type);
		}

        @Override
		public final void fromJson(@NonNull JSONObject jsonObj) throws JSONException {
			readTotal(jsonObj);
			JSONArray detail = jsonObj.getJSONArray("detail");
			sectionList.fillFromArray(detail);
		}
		
		@NonNull
		@Override
		public final String toString() {
			return TextBuilder.arrayToString(sort, total, sectionList);
		}
	}

	public final static class MagSectionList extends JsonObjectList {
		private static final long serialVersionUID = -8484879172644230113L;
		
		public final int id;
		
		public MagSectionList(int type) {
			id = type;
		}

        @NonNull
		@Override
		public final JsonModel newElement() {
			return new MagCateInfo(id);
		}
	}
	
	public final static class MagCateInfo extends EvbeRexInfo {
        private static final long serialVersionUID = -3296817713005338517L;

        @NonNull
		public final MagCateList subCategories;
		
		/**
		 * Same reading as BookCateInfo: category fields from the base class, then "subdetail"
		 * entries as MagSubItem.
		 */
		public MagCateInfo(int type) {
			super(type);
			subCategories = new MagCateList(type);
		}

		@Override
		public final void fromJson(@NonNull JSONObject jsonObj)
		throws JSONException {
            super.fromJson(jsonObj);
			JSONArray subdetail = jsonObj.getJSONArray("subdetail");
			subCategories.fillFromArray(subdetail);
		}

		@NonNull
		@Override
		public final String toString() {
			return TextBuilder.arrayToString(name, id, total, subCategories);
		}
	}

	public final static class MagCateList extends JsonObjectList {
		private static final long serialVersionUID = 2473818266680478533L;
		
		public final int id;

		public MagCateList(int type) {
			id = type;
		}

        @NonNull
		@Override
		public final JsonModel newElement() {
			return new MagSubItem(id);
		}
	}

	public final static class MagSubItem extends JsonModel
                implements Serializable, Identifiable {
        private static final long serialVersionUID = 3767953139272435661L;

        public final int type;
		@NonNull public String name = "";
		public int id;
		
		public MagSubItem(int type) {
			this.type = type;
		}

        @SuppressLint("SwitchIntDef")
		@Override
		public final void fromJson(@NonNull JSONObject jsonObj)
		throws JSONException {
			// Unlike SubCategoryItem, no total is stored: name comes from magname and id from fid.
			name = jsonObj.getString("magname");
			id = jsonObj.getInt("fid");
			// With type 102 subcatetotal is not touched, so its absence is no error there.
			if (type != 102) {
				// 值不保留，只要求欄位存在
                jsonObj.getInt("subcatetotal");
			}
		}

        @Override
        public final int getId() {
            return id;
        }

        @NonNull
        @Override
        public final String getName() {
            return name;
        }

        @NonNull
		@Override
		public final String toString() {
			return TextBuilder.arrayToString(name, id);
		}
	}

    // ========================================================================================

	public final static class NewsSection extends BookListCate {
		private static final long serialVersionUID = 6738463917081865023L;

		@NonNull
		public final NewsSectionList sectionList;
		
		/**
		 * News section with sort "N"; its list holds SubscriptionItem entries directly, with no
		 * further subdetail level.
		 */
		public NewsSection(int type) {
			super(type, "N");
			sectionList = new NewsSectionList(type);
		}

		@Override
		public final void fromJson(@NonNull JSONObject jsonObj) throws JSONException {
			readTotal(jsonObj);
			JSONArray detail = jsonObj.getJSONArray("detail");
			sectionList.fillFromArray(detail);
		}
		
		@NonNull
		@Override
		public final String toString() {
			return TextBuilder.arrayToString(sort, total, sectionList);
		}
	}
	
	public final static class NewsSectionList extends JsonObjectList {
		private static final long serialVersionUID = -7440356127746592264L;
		
		/**
		 * The type only; every element created is a SubscriptionItem given this value.
		 */
		public final int id;
		
		public NewsSectionList(int type) {
			id = type;
		}

		@NonNull
		@Override
		public final JsonModel newElement() {
			return new SubscriptionItem(id);
		}
	}

	public final static class SubscriptionItem extends JsonModel
                implements Serializable, Identifiable {

        private static final long serialVersionUID = -3503134055124192523L;

        public final int type;
		@NonNull public String name = "";
		public int id, total;
		
		public SubscriptionItem(int type) {
			this.type = type;
		}

        @SuppressLint("SwitchIntDef")
		@Override
		public final void fromJson(@NonNull JSONObject jsonObj)
		throws JSONException {
			// Reads fid and newsname; total is Integer.MIN_VALUE for type 102, otherwise
			// catetotal, which must then be present.
			id = jsonObj.getInt("fid");
			name = jsonObj.getString("newsname");
			if (type == 102) {
				total = Integer.MIN_VALUE;
			} else {
				total = jsonObj.getInt("catetotal");
			}
		}

        @Override
        public final int getId() {
            return id;
        }

        @NonNull
        @Override
        public final String getName() {
            return name;
        }

        @NonNull
		@Override
		public final String toString() {
			// The order here is id, name, total, unlike the name-first order of the other items.
			return TextBuilder.arrayToString(id, name, total);
		}
	}
}
