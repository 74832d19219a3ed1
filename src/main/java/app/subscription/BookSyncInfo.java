/*
 * Holds a book's sync record: a compact-format check date plus a list of book files, each with a
 * name, extension and missing count. fromJson and toJson convert it to and from a JSON object with
 * the keys checkDate and bookFileList. checkDateOld, note and each entry's flag stay in memory
 * only and are never written.
 */
package app.subscription;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.date.DateFormats;
import app.json.JsonModel;
import app.decode.ReaderPaths;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.sync.BaseSyncList;
import app.sync.ElementBase;

public final class BookSyncInfo extends ElementBase
{
    public static final DateFormats.CompactDateFormat DATE_FORMATTER =
            DateFormats.COMPACT_DATE;

    /**
     * Defaults to the formatted epoch date, the same value fromJson falls back to when checkDate
     * is absent.
     */
    @NonNull
    public String checkDate =
     DATE_FORMATTER.format(DateFormats.createEpochDate2());

    /**
     * checkDate of the previous check, set while a check runs; not stored.
     */
    @Nullable
    public String checkDateOld;

    @Nullable
    public String note = "";

    @NonNull
    public final BookFileList bookFiles =
            new BookFileList();

    @Override
    public final void fromJson(@NonNull JSONObject src)
                    throws JSONException
    {
        this.checkDate = src.optString("checkDate",
                DATE_FORMATTER.format(DateFormats.createEpochDate2()));

        // optJSONArray gives null when the key is missing or not an array; the list is then
        // cleared, so entries from an earlier read never survive into this one.
        JSONArray bookFiles = src.optJSONArray("bookFileList");

        if (bookFiles != null)
        {
            this.bookFiles.readJsonArray(bookFiles);
        }
        else
        {
            this.bookFiles.clear();
        }
    }

    @Override
    @NonNull
    public final JSONObject toJson()
                    throws JSONException
    {
        final JSONObject dest = new JSONObject();

        dest.put("checkDate", checkDate);

        dest.put("bookFileList", this.bookFiles.toJsonArray());

        return dest;
    }

    /**
     * Book File List
     */
    public static final class BookFileList extends BaseSyncList
    {
        private static final long serialVersionUID =
                                6175356207155105871L;

        public static final int ZERO_VALUE = 0;

        @Override
        @NonNull
        public final JsonModel createItem()
        {
            // Each item the list builds is a BookFileEntry.
            return new BookFileEntry();
        }
    }

    /**
     * Book File Entry
     */
    public static final class BookFileEntry extends ElementBase
    {
        /**
         * 檔案資訊
         * 鍵：檔名
         * 值：後綴
         */
        @NonNull
        public final ReaderPaths.KeyValuePair fileInfo =
                new ReaderPaths.KeyValuePair("", "");

        /**
         * Not part of the JSON form, so its value is lost across a toJson and fromJson round trip.
         */
        public boolean flag;

        public int missingCount;

        @Override
        public final void fromJson(@NonNull JSONObject src)
        {
            // optString yields an empty string for a missing key, so an entry without a name or
            // extension reads as empty.
            this.fileInfo.key = src.optString("name");
            this.fileInfo.value = src.optString("ext");

            // A missing or non-numeric missingCount reads as 0.
            this.missingCount = src
                    .optInt("missingCount", 0);
        }

        @Override
        @NonNull
        public final JSONObject toJson()
                        throws JSONException
        {
            final JSONObject dest = new JSONObject();

            dest.put("name", this.fileInfo.key);
            dest.put("ext", this.fileInfo.value);

            dest.put("missingCount", this.missingCount);

            return dest;
        }
    }
}
