/*
 * Parses the data object of a catalogue response into three lists of book entries: books,
 * magazines and news. Each list sits in an item list that records the server's count and fills its
 * entries from an "info" array. onDataObject handles the three sections in that order. A missing
 * section throws when strict is set; otherwise the list keeps whatever it held. Every list is then
 * pruned of entries that have no downloadable format. The item lists are inner classes that pass
 * the enclosing catalogue to their element lists, so each new element gets the catalogue's
 * account.
 */
package app.book;

import androidx.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;
import app.util3.Logger;
import app.json.JsonModel;
import app.json.JsonResponseParser;

abstract public class BookCatalog extends JsonResponseParser implements Serializable {
    private static final long serialVersionUID = 6981450613674410216L;

    @NonNull public final AccountInfo app;
    @NonNull final public BookListItems bookList;
    @NonNull final public MagazineListItems magazineList;
    @NonNull final public NewsListItems newsList;
    /**
     * When true, a missing booklist, maglist or newslist object makes onDataObject throw instead
     * of skipping that section.
     */
    public final boolean strict;

    public BookCatalog(@NonNull AccountInfo app, boolean strict) {
        this.app = app;
        this.strict = strict;
        this.bookList = new BookListItems();
        this.magazineList = new MagazineListItems();
        this.newsList = new NewsListItems();
    }

    /**
     * Drops every entry that has neither an EPUB nor a UDF file, logging each one. The loop runs
     * from the last index down, so a removal never shifts an index still to be visited. Example:
     * with entries [ok, bad, ok], index 2 is kept, index 1 is removed, and index 0 is still the
     * original first entry.
     */
    public static void removeInvalidInfos(@NonNull BookInfoList infoList) {
        for (int i = infoList.size(); --i >= 0;) {
            // The cast is needed because BookInfoList is used here as a raw type, so get returns
            // an untyped element.
            BookInfo info = (BookInfo) infoList.get(i);
            if (info.epubMobile == null && info.udfFile == null) {
                Logger.warn("------------------------------------------------");
                Logger.warn("prvCheckInvalidInfo(): info.getFileEpub() == null && info.getFilePdf() == null");
                Logger.warn("prvCheckInvalidInfo(): i = " + i);
                Logger.warn("prvCheckInvalidInfo(): info = " + info);
                infoList.remove(i);
            }
        }
    }

    /**
     * A JSONException from one section stops the method, so later sections are neither parsed nor
     * pruned. Pruning runs even when a section was absent in non-strict mode.
     */
    @Override public void onDataObject(@NonNull JSONObject dataObj) throws JSONException {
        JSONObject booklist_obj;
        BookListItems booklist;
        MagazineListItems maglist;
        NewsListItems newslist;

        booklist_obj = dataObj.optJSONObject("booklist");
        booklist = this.bookList;
        if (booklist_obj != null) { booklist.fromJson(booklist_obj); }
        else if (this.strict) { throw new JSONException("No value for booklist"); }
        // Pruning does not lower ItemList.count, so count keeps the server value and can exceed
        // the list size afterwards.
        removeInvalidInfos(booklist.list);

        booklist_obj = dataObj.optJSONObject("maglist");
        maglist = this.magazineList;
        if (booklist_obj != null) { maglist.fromJson(booklist_obj); }
        else if (this.strict) { throw new JSONException("No value for booklist maglist"); }
        removeInvalidInfos(maglist.list);

        booklist_obj = dataObj.optJSONObject("newslist");
        newslist = this.newsList;
        if (booklist_obj != null) { newslist.fromJson(booklist_obj); }
        else if (this.strict) { throw new JSONException("No value for newslist"); }
        removeInvalidInfos(newslist.list);
    }

    /**
     * Both "count" and "info" are required once the booklist object is present; getInt and
     * getJSONArray throw when either is missing.
     */
    public final class BookListItems extends ItemList {
        private static final long serialVersionUID = 4971661375672031648L;

        /**
         * Receives the enclosing catalogue so that each element it creates is an AuthorBookInfo
         * built with the catalogue's account.
         */
        @NonNull final public BookInfoListFactory list = new BookInfoListFactory(BookCatalog.this);

        @Override public final void fromJson(@NonNull JSONObject rootObj) throws JSONException {
            this.count = rootObj.getInt("count");
            final JSONArray infoArray = rootObj.getJSONArray("info");
            this.list.fillFromArray(infoArray);
        }
    }

    public final class MagazineListItems extends ItemList {
        private static final long serialVersionUID = 8831619456658583368L;

        /**
         * Creates MagazineInfo elements, sort "M", using the enclosing catalogue's account.
         */
        @NonNull final public MagazineInfoList list = new MagazineInfoList(BookCatalog.this);

        @Override public final void fromJson(@NonNull JSONObject rootObj) throws JSONException {
            this.count = rootObj.getInt("count");
            final JSONArray infoArray = rootObj.getJSONArray("info");
            this.list.fillFromArray(infoArray);
        }
    }

    public final class NewsListItems extends ItemList {
        private static final long serialVersionUID = -3497315997472824884L;

        /**
         * Creates NewsInfo elements, sort "N", using the enclosing catalogue's account.
         */
        @NonNull final public NewsInfoList list = new NewsInfoList(BookCatalog.this);

        @Override public final void fromJson(@NonNull JSONObject rootObj) throws JSONException {
            this.count = rootObj.getInt("count");
            final JSONArray infoArray = rootObj.getJSONArray("info");
            this.list.fillFromArray(infoArray);
        }
    }

    public abstract static class ItemList extends JsonModel implements Serializable {
        private static final long serialVersionUID = 1572374305405059357L;

        /**
         * The "count" value as sent by the server; it is set by each subclass's fromJson and is
         * not recomputed from the list.
         */
        public int count;
    }
}
