/*
 * Strict catalogue that parses the three BookCatalog sections and also fills a free list and a
 * featured list. Both extra lists are required arrays. Their elements are SortedBookInfo
 * subclasses of app.catalog.json.BookInfo, a different class from this package's BookInfo, so they
 * get none of the format handling or pruning applied to the other lists. Each extra list class
 * only supplies the element type that fillFromArray creates per array entry.
 */
package app.book;

import androidx.annotation.NonNull;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;
import app.json.JsonModel;
import app.json.JsonObjectList;

final public class FreeAndFeaturedCatalog extends BookCatalog {
    private static final long serialVersionUID = -5535337602596811402L;

    @NonNull final public FreeListFactory freeList;
    @NonNull final public FeaturedListFactory featuredList;

    public FreeAndFeaturedCatalog(@NonNull AccountInfo app) {
        // Strict mode makes the parent throw when booklist, maglist or newslist is missing.
        super(app, true);
        this.freeList = new FreeListFactory();
        this.featuredList = new FeaturedListFactory();
    }

    @Override
    public final void onDataObject(@NonNull JSONObject rootObj) throws JSONException {
        // Runs first, so a missing base section throws before the free and featured arrays are
        // read.
        super.onDataObject(rootObj);

        // getJSONArray throws when "freelist" is absent or not an array; "featuredlist" is handled
        // the same way.
        final JSONArray freeArray = rootObj.getJSONArray("freelist");
        this.freeList.fillFromArray(freeArray);

        final JSONArray featuredArray = rootObj.getJSONArray("featuredlist");
        this.featuredList.fillFromArray(featuredArray);
    }

    final public static class FreeListFactory extends JsonObjectList {
        private static final long serialVersionUID = 4849413334126549774L;

        @NonNull
        @Override public final JsonModel newElement() {
            return new FreeBookInfo();
        }
    }

    final public static class FeaturedListFactory extends JsonObjectList {
        private static final long serialVersionUID = -1505298903708912902L;

        @NonNull
        @Override public final JsonModel newElement() {
            return new FeaturedBookInfo();
        }
    }

    public abstract static class SortedBookInfo extends app.catalog.json.BookInfo {
        private static final long serialVersionUID = 5741468595517497639L;

        /**
         * Read from the element's own JSON, unlike this package's BookInfo, which takes its sort
         * from the constructor.
         */
        public String sort;

        @Override
        public final void fromJson(@NonNull JSONObject obj) throws JSONException {
            super.fromJson(obj);
            this.sort = obj.getString("sort");
            // The result is discarded. Under org.json, the call makes the parse throw when
            // "extra_media" is missing or not a boolean.
            obj.getBoolean("extra_media");
        }
    }

    public static final class FreeBookInfo extends SortedBookInfo {
        private static final long serialVersionUID = 712825800300510860L;
    }

    public static final class FeaturedBookInfo extends SortedBookInfo {
        private static final long serialVersionUID = -1817433267854030259L;
    }
}
