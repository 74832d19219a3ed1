/*
 * Parses the home-screen response into six item sections, a newspaper list, three banner lists and
 * activity and hotkey lists. onDataObject walks the data object's list array, dispatching each
 * entry by its type to the matching section, then fills the remaining lists from their own keys.
 * Every top-level key is optional, so an empty data object leaves all containers empty. All six
 * sections share TypedSection's parsing, which fills separate book and magazine lists of
 * SectionItem, and the banner lists share BannerItem through BannerListBase.
 */
package app.catalog.json;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.json.JsonModel;
import app.json.JsonObjectList;
import app.json.JsonResponseParser;
import app.util3.Logger;
import app.text.TextBuilder;

public final class HomeData extends JsonResponseParser {
    /**
     * Every container is created with the object and never replaced, so callers can read any of
     * them without a null check even when its key was absent.
     */
    @NonNull
    public final NewsSection newsSection = new NewsSection();
    @NonNull
    public final OnSaleSection onSaleSection = new OnSaleSection();
    @NonNull
    public final BestSellersSection bestSellersSection = new BestSellersSection();
    @NonNull
    public final FeaturedTitlesSection featuredTitlesSection = new FeaturedTitlesSection();
    @NonNull
    public final SeriesBookSection seriesBookSection = new SeriesBookSection();
    @NonNull
    public final FreeSection freeSection = new FreeSection();
    @NonNull
    public final NewspaperList newspaperList = new NewspaperList();
    @NonNull
    public final BookBannerList bookBannerList = new BookBannerList();
    @NonNull
    public final MagBannerList magBannerList = new MagBannerList();
    @NonNull
    public final PaperBannerList paperBannerList = new PaperBannerList();
    @NonNull
    public final ActivityList activityList = new ActivityList();
    @NonNull
    public final HotkeyList hotkeyList = new HotkeyList();

    /**
     * One flag per section records whether it has been filled; a second entry of the same type
     * logs an error and is skipped, so the first occurrence wins. For example, list entries news,
     * news, free parse the first news and the free entry and leave the second news unread. Entries
     * with any other type are ignored without a log. Each array entry must be an object with a
     * type string, or getJSONObject or getString throws.
     */
    @Override
    public final void onDataObject(@NonNull final JSONObject data) throws JSONException {
        int news = 0;
        int bestSellers = 0;
        int onSale = 0;
        int featuredTitles = 0;
        int seriesBook = 0;
        int free = 0;

        // optJSONArray returns null when list is missing or not an array, which skips section
        // parsing rather than failing.
        final JSONArray lists = data.optJSONArray("list");
        if (lists != null) {
            for (int i = 0; i < lists.length(); i++) {
                final JSONObject list = lists.getJSONObject(i);
                final String maintype = list.getString("type");
                // each section type is read only once
                switch (maintype) {
                    case "news":
                        if (news != 0) {
                            Logger.error("prtProcessData(): TYPE_NEWS duplicated.");
                            break;
                        }
                        newsSection.fromJson(list);
                        news = 1;
                        break;
                    case "bestSellers":
                        if (bestSellers != 0) {
                            Logger.error("prtProcessData(): TYPE_BEST_SELLERS duplicated.");
                            break;
                        }
                        bestSellersSection.fromJson(list);
                        bestSellers = 1;
                        break;
                    case "onSale":
                        if (onSale != 0) {
                            Logger.error("prtProcessData(): TYPE_ON_SALE duplicated.");
                            break;
                        }
                        onSaleSection.fromJson(list);
                        onSale = 1;
                        break;
                    case "featuredTitles":
                        if (featuredTitles != 0) {
                            Logger.error("prtProcessData(): TYPE_FEATURED_TITLES duplicated.");
                            break;
                        }
                        featuredTitlesSection.fromJson(list);
                        featuredTitles = 1;
                        break;
                    case "seriesBook":
                        if (seriesBook != 0) {
                            Logger.error("prtProcessData(): TYPE_SERIES_BOOK duplicated.");
                            break;
                        }
                        seriesBookSection.fromJson(list);
                        seriesBook = 1;
                        break;
                    case "free":
                        if (free != 0) {
                            Logger.error("prtProcessData(): TYPE_FREE duplicated.");
                            break;
                        }
                        freeSection.fromJson(list);
                        free = 1;
                        break;
                }
            }
        }

        final JSONArray newspaperArray = data.optJSONArray("newsPaper");
        if (newspaperArray != null) {
            newspaperList.fillFromArray(newspaperArray);
        }

        // Banners sit one level deeper, under the banner object; each of its three arrays is
        // optional on its own.
        final JSONObject banners = data.optJSONObject("banner");
        if (banners != null) {
            final JSONArray bookBannerArray = banners.optJSONArray("bookBanners");
            if (bookBannerArray != null) {
                bookBannerList.fillFromArray(bookBannerArray);
            }

            final JSONArray magBannerArray = banners.optJSONArray("magBanners");
            if (magBannerArray != null) {
                magBannerList.fillFromArray(magBannerArray);
            }

            final JSONArray paperBannerArray = banners.optJSONArray("paperBanners");
            if (paperBannerArray != null) {
                paperBannerList.fillFromArray(paperBannerArray);
            }
        }

        final JSONArray activityArray = data.optJSONArray("activity");
        if (activityArray != null) {
            activityList.fillFromArray(activityArray);
        }

        final JSONArray hotkeyArray = data.optJSONArray("hotkey");
        if (hotkeyArray != null) {
            hotkeyList.fillFromArray(hotkeyArray);
        }
    }

    /**
     * Includes status and message from the parser base, the six sections and the newspaper list;
     * banner, activity and hotkey lists are not printed.
     */
    @NonNull
    @Override
    public final String toString() {
        return TextBuilder.arrayToString(status, message, newsSection, onSaleSection, bestSellersSection,
                featuredTitlesSection, seriesBookSection, freeSection, newspaperList);
    }

    static public final class NewspaperList extends BookInfoFactory {
        private static final long serialVersionUID = -9090074659495217826L;

    }

    /**
     * The three banner lists differ only by class; element creation is shared in BannerListBase,
     * so all of them hold BannerItem.
     */
    static public final class BookBannerList extends BannerListBase {
        private static final long serialVersionUID = -1758939109234126141L;
    }

    static public final class MagBannerList extends BannerListBase {
        private static final long serialVersionUID = -2116501070942129164L;

    }

    static public final class PaperBannerList extends BannerListBase {
        private static final long serialVersionUID = -4185858129609146026L;

    }

    static public final class ActivityList extends JsonObjectList {
        private static final long serialVersionUID = -726188983423189438L;

        @NonNull
        @Override
        public final JsonModel newElement() {
            return new ActivityItem();
        }
    }

    static public final class HotkeyList extends JsonObjectList {

        private static final long serialVersionUID = 1194271846084616675L;

        @NonNull
        @Override
        public final JsonModel newElement() {
            return new HotkeyItem();
        }
    }

    static abstract public class BannerListBase extends JsonObjectList {
        private static final long serialVersionUID = 6857793670006870403L;

        @NonNull
        @Override
        public final JsonModel newElement() {
            return new BannerItem();
        }
    }

    /**
     * Keeps the text of a hotkey entry; getString throws if either text or url is missing.
     */
    static public final class HotkeyItem extends JsonModel {
        public String text;

        @Override
        public final void fromJson(@NonNull final JSONObject obj) throws JSONException {
            this.text = obj.getString("text");

            final String url = obj.getString("url");
        }

        @NonNull
        @Override
        public final String toString() {
            return TextBuilder.arrayToString(text);
        }
    }

    /**
     * Keeps the url of an activity entry; getString throws if either url or img is missing.
     */
    static public final class ActivityItem extends JsonModel {
        public String url;

        @Override
        public final void fromJson(@NonNull final JSONObject obj) throws JSONException {
            this.url = obj.getString("url");
            final String img = obj.getString("img");
        }

        @NonNull
        @Override
        public final String toString() {
            return TextBuilder.arrayToString(url);
        }
    }

    /**
     * All four banner keys are required: url, cover and sort as strings, pid as an int.
     */
    static public final class BannerItem extends JsonModel {
        @Nullable
        public String url;
        @Nullable
        public String cover;
        @Nullable
        public String sort;
        public int pid;

        @Override
        public final void fromJson(@NonNull final JSONObject obj) throws JSONException {
            this.url = obj.getString("url");
            this.cover = obj.getString("cover");
            this.sort = obj.getString("sort");
            this.pid = obj.getInt("pid");
        }

        @NonNull
        @Override
        public final String toString() {
            return TextBuilder.arrayToString(url, cover);
        }
    }

    /**
     * fromJson is final here, so the six section classes parse identically and differ only in
     * type.
     */
    static abstract public class TypedSection extends JsonModel {
        @NonNull
        public final SectionItemList bookList = new SectionItemList();
        @NonNull
        public final SectionItemList magList = new SectionItemList();

        /**
         * book and mag are each optional, but has() only checks presence: a key that is present
         * but not an array makes getJSONArray throw, and a key holding JSON null also counts as
         * present.
         */
        @Override
        public final void fromJson(@NonNull final JSONObject obj) throws JSONException {
            if (obj.has("book")) {
                JSONArray bookListJa = obj.getJSONArray("book");
                bookList.fillFromArray(bookListJa);
            }

            if (obj.has("mag")) {
                JSONArray magListJa = obj.getJSONArray("mag");
                magList.fillFromArray(magListJa);
            }
        }

        @NonNull
        @Override
        public final String toString() {
            return TextBuilder.arrayToString(bookList, magList);
        }
    }

    static public final class NewsSection extends TypedSection {
    }

    static public final class OnSaleSection extends TypedSection {
    }

    static public final class BestSellersSection extends TypedSection {
    }

    static public final class FeaturedTitlesSection extends TypedSection {
    }

    static public final class SeriesBookSection extends TypedSection {
    }

    static public final class FreeSection extends TypedSection {
    }

    /**
     * Every section list, book or magazine, holds SectionItem entries.
     */
    static public final class SectionItemList extends JsonObjectList {
        private static final long serialVersionUID = -3158950868289052923L;

        @NonNull
        @Override
        public final JsonModel newElement() {
            return new SectionItem();
        }
    }

    /**
     * A section entry: BookInfo's keys followed by a required changeTag string and an extra_media
     * boolean.
     */
    static public final class SectionItem extends BookInfo {
        private static final long serialVersionUID = -7862596517186411545L;

        public boolean extraMedia;

        @Override
        public final void fromJson(@NonNull final JSONObject obj) throws JSONException {
            super.fromJson(obj);

            final String changeTag = obj.getString("changeTag");
            this.extraMedia = obj.getBoolean("extra_media");
        }
    }
}
