/*
 * Holds one catalogue entry parsed from JSON, plus up to two downloadable formats: an EPUB file
 * and a UDF file. Each format is an inner BookFile bound to its book. fromJson fills the book's
 * fields and then builds each format that is present, passing it to SyncUtil.convertV2PrefData
 * when App2.instance is set. toJsonObject writes the same keys back, along with the sort code.
 * Through BookDetail, BookFile combines its own download fields with the enclosing book's fields
 * and the account's ReaderPaths folders to derive file, media and license paths and a preference
 * key.
 */
package app.book;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import account.AccountInfo;
import appbase.App2;
import app.util3.Logger;
import app.decode.ReaderPaths;
import app.entity.JsonEntity;
import app.model2.BookDetail;
import app.model2.BookWithSubtitle;
import app.model2.HasAuth;
import app.text.TextBuilder;
import app.util.format.Strings;
import com.galmebex.readlib.v3.sync.SyncUtil;

abstract public class BookInfo extends JsonEntity implements Serializable, HasAuth, BookWithSubtitle {
    private static final long serialVersionUID = -2997918480607380990L;

    /**
     * Account used by the BookFile path and key methods, through ReaderPaths and getAccountKey.
     */
    @NonNull final public AccountInfo app;
    /**
     * Fixed by the subclass constructor ("B", "M" and "N" in the subclasses here). toJsonObject
     * writes it, but BookInfo.fromJson does not read it back.
     */
    @NonNull final public String sort;
    public int topLevelId;
    @NonNull public String publisher = "";
    @NonNull public String name = "";
    @NonNull public String translator = "";
    @NonNull public String maincategory = "";
    /**
     * Holds Integer.MIN_VALUE when the parsed JSON had no maincategory_id; subcategoryId uses the
     * same default.
     */
    public int maincategoryId;
    @NonNull public String subcategory = "";
    public int subcategoryId;
    @NonNull public String cover = "";
    @NonNull public String type = "";
    @NonNull public String createdate = "";
    public boolean extraMedia;
    @NonNull public String audioBook = "";
    @NonNull public String simpleBook = "";

    public int pid = Integer.MIN_VALUE;

    /**
     * Null when the last parsed object had no "epub_mobile" entry. BookCatalog.removeInvalidInfos
     * drops books whose epubMobile and udfFile are both null.
     */
    @Nullable public EpubMobileFile epubMobile;
    @Nullable public UdfFile udfFile;

    public BookInfo(@NonNull AccountInfo app, @NonNull String sort) {
        this.app = app;
        this.sort = sort;
    }

    @NonNull
    @Override public final String getTitle2() {
        return this.name;
    }

    @NonNull
    @Override public final String getSubtitle() {
        return this.translator;
    }

    @NonNull
    @Override public final String getPath() {
        return this.cover;
    }

    @NonNull
    @Override public final String getCoverPath() {
        return this.publisher;
    }

    @NonNull
    @Override public String getAuth() {
        return "";
    }

    @Override public final boolean isDownloaded() {
        return false;
    }

    @Override public final int getPid() {
        return Integer.MIN_VALUE;
    }

    /**
     * Keys read with getX are required and throw JSONException when missing or of the wrong type.
     * Fields assigned before the failing key stay overwritten. The optional keys default to ""
     * (translator, subcategory) or Integer.MIN_VALUE (the two category ids).
     */
    @Override public void fromJson(@NonNull JSONObject obj) throws JSONException {
        this.topLevelId       = obj.getInt   ("top_level_id");
        this.publisher        = obj.getString("publisher");
        this.name             = obj.getString("name");
        this.translator       = obj.optString("translator", "");
        this.maincategory     = obj.getString("maincategory");
        this.maincategoryId   = obj.optInt   ("maincategory_id", Integer.MIN_VALUE);
        this.subcategory      = obj.optString("subcategory", "");
        this.subcategoryId    = obj.optInt   ("subcategory_id", Integer.MIN_VALUE);
        this.cover            = obj.getString("cover");
        this.type             = obj.getString("type");
        this.createdate       = obj.getString("createdate");
        this.extraMedia       = obj.getBoolean("extra_media");
        this.audioBook        = obj.getString("audio_book");
        this.simpleBook       = obj.getString("simple_book");

        // Read once for both formats. When it is null, the formats are still parsed, but the
        // preference conversion is skipped with a warning.
        final App2 app = App2.instance;

        JSONObject obj_epubMobile = obj.optJSONObject("epub_mobile");
        if (obj_epubMobile != null) {
            // The file is constructed with this book, so its book field and its enclosing instance
            // are the same object. It is parsed before conversion, so convertV2PrefData receives a
            // file with its download fields filled.
            this.epubMobile = new EpubMobileFile(this);
            this.epubMobile.fromJson(obj_epubMobile);
            if (app == null) {
                Logger.warn("AbsInfo.fromJsonObj(): app == null");
            } else {
                SyncUtil.convertV2PrefData(app, this.epubMobile);
            }
        } else {
            // Reset so that re-parsing a reused instance does not keep a format left over from
            // earlier data; the udf branch does the same.
            this.epubMobile = null;
        }

        JSONObject obj_pdf = obj.optJSONObject("udf");
        if (obj_pdf != null) {
            this.udfFile = new UdfFile(this);
            this.udfFile.fromJson(obj_pdf);
            if (app == null) {
                Logger.warn("AbsInfo.fromJsonObj(): app == null");
            } else {
                SyncUtil.convertV2PrefData(app, this.udfFile);
            }
        } else {
            this.udfFile = null;
        }
    }

    @NonNull
    @Override public JSONObject toJsonObject() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("sort"               , this.sort);
        obj.put("top_level_id"       , this.topLevelId);
        obj.put("publisher"          , this.publisher);
        obj.put("name"               , this.name);
        obj.put("translator"         , this.translator);
        obj.put("maincategory"       , this.maincategory);
        obj.put("maincategory_id"    , this.maincategoryId);
        obj.put("subcategory"        , this.subcategory);
        obj.put("subcategory_id"     , this.subcategoryId);
        obj.put("cover"              , this.cover);
        obj.put("type"               , this.type);
        obj.put("createdate"         , this.createdate);
        obj.put("extra_media"        , this.extraMedia);
        obj.put("audio_book"         , this.audioBook);
        obj.put("simple_book"        , this.simpleBook);
        if (this.epubMobile != null) {
            obj.put("epub_mobile"    , this.epubMobile.toJsonObject());
        }
        if (this.udfFile != null) {
            obj.put("udf"            , this.udfFile.toJsonObject());
        }
        return obj;
    }

    @NonNull
    @Override public final String toString() {
        // Includes the name and the two format objects, which each print their format key, pid and
        // items id.
        return TextBuilder.arrayToString(this.name, this.epubMobile, this.udfFile);
    }

    /**
     * One downloadable format of the enclosing book; some BookDetail getters map onto book fields
     * with different names, for example getVersion returns topLevelId and isLocked reads
     * simpleBook.
     */
    abstract public class BookFile extends JsonEntity implements Serializable, BookDetail {
        private static final long serialVersionUID = 7164526284358541069L;
        @NonNull final public BookInfo book;
        public int itemsId;
        /**
         * Null until fromJson runs; rightId is the same.
         */
        public String fileUrl;
        public long fileSize;
        public String rightId;
        public int pid;
        /**
         * Assigned only by setAuth and returned by getIsbn. toJsonObject does not write it, so it
         * does not survive a JSON round trip.
         */
        @Nullable public String localPath;

        public BookFile(@NonNull BookInfo book) {
            this.book = book;
        }

        /**
         * getFilePath matches this key exactly, "EPUB_MOBILE" or "UDF", to pick the file
         * extension.
         */
        abstract @NonNull public String formatKey();

        @NonNull
        @Override public final String getTitle() {
            return this.book.name;
        }

        @NonNull
        @Override public final String getSort() {
            return this.book.sort;
        }

        @NonNull
        @Override public final String getMaincategory() {
            return this.book.maincategory;
        }

        @NonNull
        @Override public final String getPath() {
            return this.book.cover;
        }

        @Override public final int getSubcategoryId() {
            return this.book.subcategoryId;
        }

        @NonNull
        @Override public final String getSubcategory() {
            return this.book.subcategory;
        }

        @Override public final long getSize() {
            return this.fileSize;
        }

        @Override public final boolean isExtraMedia() {
            return this.book.extraMedia;
        }

        @Override public final int getItemsId() {
            return this.itemsId;
        }

        @NonNull
        @Override public final String getAuth() {
            return this.book.getAuth();
        }

        @NonNull
        @Override public final String getPublisher() {
            // Returns rightId, or "not_set" with a warning when it is null, for example before
            // fromJson has run.
            String tmp = this.rightId;
            if (tmp == null) {
                Logger.warn(this.getClass().getSimpleName().concat(".getRightId(): mRightId == null"));
                tmp = "not_set";
            }
            return tmp;
        }

        @Override public final void setAuth(@NonNull String hexKey) {
            this.localPath = hexKey;
        }

        @Nullable
        @Override public final String getIsbn() {
            return this.localPath;
        }

        @Override public final boolean isPreview() {
            return false;
        }

        @Override public final boolean isLocked() {
            // Case-sensitive: only the exact string "Y" counts, so "y" or "yes" give false.
            return this.book.simpleBook.equals("Y");
        }

        @Override public final void refresh() {
        }

        @NonNull
        @Override public final String getFormat() {
            return this.formatKey();  // "EPUB_MOBILE" or "UDF"
        }

        @NonNull
        @Override public final String getItemsIdStr() {
            return String.valueOf(this.itemsId);
        }

        @NonNull
        @Override public final String getMediaZipPath() {
            // Example: with itemsId 42, the result is the account's media folder, then the
            // separator, then "42.zip".
            final BookInfo book = BookInfo.this;
            final int itemsId = this.itemsId;
            final AccountInfo app = book.app;
            // The zip path is composed in two ways and compared as a consistency check.
            final String path1 = ReaderPaths.composeMediaFolderPath2(app) + File.separator + itemsId + ".zip";
            final String path2 = Strings.appendIntText(new StringBuilder().append(ReaderPaths.composeMediaFolderPath2(app)).append(File.separator), itemsId, ".zip");

            if (!path1.equals(path2)) {
                Logger.warn("composeMediaZipFilePath(): !path1.equals(path2)");
                Logger.warn("composeMediaZipFilePath(): path1 = ".concat(path1));
                Logger.warn("composeMediaZipFilePath(): path2 = " + path2);
            }
            return path1;
        }

        @NonNull
        @Override public final String getMediaFolderPath() {
            final BookInfo book = BookInfo.this;
            final int itemsId = this.itemsId;
            final AccountInfo app = book.app;
            final String path1 = ReaderPaths.composeMediaFolderPath2(app) + File.separator + itemsId;
            final String path2 = ReaderPaths.composeMediaFolderPath2(app) + File.separator + itemsId;

            if (!path1.equals(path2)) {
                Logger.warn("composeUnpackMediaFolderPath(): !path1.equals(path2)");
                Logger.warn("composeUnpackMediaFolderPath(): path1 = ".concat(path1));
                Logger.warn("composeUnpackMediaFolderPath(): path2 = " + path2);
            }
            return path1;
        }

        @NonNull
        @Override public final String getSummary() {
            final BookInfo book = BookInfo.this;
            final int itemsId = this.itemsId;
            final AccountInfo app = book.app;
            // 102 is passed unchanged to the path helper, as it is in getPrefKey.
            final String folderPath = ReaderPaths.composeDownloadedLicenseFolderPath2(102, app) + File.separator + itemsId;
            return folderPath;
        }

        @NonNull
        @Override public final String getPrefKey() {
            // The bare app here resolves to the enclosing BookInfo's account. Example: for a book
            // with sort "B" and itemsId 42, the key is "b_" + getAccountKey(102) + "_42".
            return this.book.sort.toLowerCase()
                    + "_"
                    + app.getAccountKey(102)
                    + "_"
                    + itemsId;
        }

        @NonNull
        @Override public final String getFilePath() {
            final BookInfo book = BookInfo.this;
            final String format = this.formatKey();  // "EPUB_MOBILE" or "UDF"
            final int itemsId = this.itemsId;
            final AccountInfo app = book.app;
            final String folderPath = ReaderPaths.composeDownloadedBookFolderPath2(app);
            // The separator added below would then appear twice, so this case is logged, but the
            // path is still built.
            if (folderPath.endsWith(File.separator)) {
                Logger.warn("composeDownloadedBookFilePath(): folderPath.endsWith(File.separator)");
                Logger.warn("composeDownloadedBookFilePath(): folderPath = ".concat(folderPath));
            }
            // Example: itemsId 42 gives <folder>/42.epub for "EPUB_MOBILE" and <folder>/42.pdf for
            // "UDF". Any other key returns the literal "unknown_path".
            switch (format) {
                case "EPUB_MOBILE":
                    return folderPath + File.separator + itemsId + ".epub";
                case "UDF":
                    return folderPath + File.separator + itemsId + ".pdf";
                default:
                    Logger.warn("composeDownloadedBookFilePath(): Unexpected format <" + format + ">");
                    return "unknown_path";
            }
        }

        @Override public final int getMaincategoryId() {
            return this.book.maincategoryId;
        }

        @Override public final int getVersion() {
            return this.book.topLevelId;
        }

        @Override public final void fromJson(@NonNull JSONObject obj) throws JSONException {
            // All five keys are required; a missing one throws JSONException with the earlier
            // fields already set.
            this.itemsId       = obj.getInt   ("items_id");
            this.fileUrl       = obj.getString("file_url");
            this.fileSize      = obj.getLong  ("file_size");
            this.rightId       = obj.getString("right_id");
            this.pid           = obj.getInt   ("pid");
        }

        @NonNull
        @Override public final JSONObject toJsonObject() throws JSONException {
            // In org.json, putting a null value removes the key, so a null fileUrl or rightId (for
            // example before fromJson) leaves that key out.
            final JSONObject obj = new JSONObject();
            obj.put("items_id"         , this.itemsId);
            obj.put("file_url"         , this.fileUrl);
            obj.put("file_size"        , this.fileSize);
            obj.put("right_id"         , this.rightId);
            obj.put("pid"              , this.pid);
            return obj;
        }

        @Override public final boolean isFileExists() {
            // Checks only whether the path from getFilePath exists on disk. With an unexpected
            // format, it checks the relative path "unknown_path".
            return new File(this.getFilePath()).exists();
        }

        @NonNull
        @Override public final String toString() {
            return TextBuilder.arrayToString(this.formatKey(), this.pid, this.itemsId);
        }
    }

    /**
     * Maps to the ".epub" extension in getFilePath.
     */
    public final class EpubMobileFile extends BookFile {
        private static final long serialVersionUID = -7871153936741957102L;

        public EpubMobileFile(BookInfo book) {
            super(book);
        }

        @NonNull
        @Override public final String formatKey() {
            return "EPUB_MOBILE";
        }
    }

    /**
     * Maps to the ".pdf" extension in getFilePath.
     */
    public final class UdfFile extends BookFile {
        private static final long serialVersionUID = -4455794094270816814L;

        public UdfFile(BookInfo book) {
            super(book);
        }

        @NonNull
        @Override public final String formatKey() {
            return "UDF";
        }
    }
}
