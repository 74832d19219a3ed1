/*
 * Builds a shelf entry for a book known only from catalog detail data, with no local file. The
 * inner BookFilePreview answers the BookDetail queries: title, category names and ids, and sort
 * come from the BookDetailData source, and the format and index come from the constructor. The
 * remaining answers are fixed values that describe a preview with nothing on disk. The outer
 * constructor picks which format to attach.
 */
package app.shelf;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.catalog.json.BookDetailData;
import app.model2.BookDetail;

import com.galmebex.readlib.v3.model.shelf.AbsShelfBook;

import app.util3.Logger;

import java.io.Serializable;

public final class ShelfBookPreview extends AbsShelfBook<ShelfBookPreview.BookFilePreview> {
    private static final long serialVersionUID = 3730216011999977808L;

    public static final class BookFilePreview implements BookDetail, Serializable {
        private static final long serialVersionUID = -2224829556790112403L;

        @NonNull
        public final String format;
        public final int index;

        @NonNull
        public final BookDetailData source;

        @Override
        public final int getVersion() {
            return Integer.MIN_VALUE;
        }

        @Override
        public final int getItemsId() {
            // itemsId and itemsIdStr both come from index; itemsIdStr is its decimal text.
            return this.index;
        }

        @Override
        @NonNull
        public final String getItemsIdStr() {
            return String.valueOf(this.index);
        }

        @Override
        public final boolean isLocked() {
            return false;
        }

        @Override
        public final boolean isPreview() {
            return true;
        }

        @Override
        public final boolean isFileExists() {
            return false;
        }

        @Override
        public final int getSubcategoryId() {
            // Category ids and names are read from source on each call, not copied at
            // construction.
            return this.source.getSubCateId();
        }

        @Override
        public final int getMaincategoryId() {
            return this.source.getMainCateId();
        }

        @Override
        public final long getSize() {
            // -1 is not a valid byte count, which matches isFileExists returning false.
            return -1;
        }

        @Override
        public final boolean isExtraMedia() {
            return false;
        }

        public BookFilePreview(BookDetailData source, int index, String format) {
            this.source = source;
            this.index = index;
            this.format = format;
        }

        @Override
        @Nullable
        public final String getIsbn() {
            return null;
        }

        @Override
        @NonNull
        public final String getMediaFolderPath() {
            // This is fixed text, not taken from source. getMediaZipPath, getPrefKey, getFilePath,
            // getPublisher, getPath, getAuth and getSummary return the same string, so none of
            // these values carries per-book data.
            return "ShelfBookPreview.BookFilePreview.UNUSED_STR";
        }

        @Override
        @NonNull
        public final String getMediaZipPath() {
            return "ShelfBookPreview.BookFilePreview.UNUSED_STR";
        }

        @Override
        @NonNull
        public final String getPrefKey() {
            return "ShelfBookPreview.BookFilePreview.UNUSED_STR";
        }

        @Override
        @NonNull
        public final String getFilePath() {
            return "ShelfBookPreview.BookFilePreview.UNUSED_STR";
        }

        @Override
        @NonNull
        public final String getPublisher() {
            return "ShelfBookPreview.BookFilePreview.UNUSED_STR";
        }

        @Override
        @NonNull
        public final String getTitle() {
            return this.source.getName();
        }

        @Override
        @NonNull
        public final String getSubcategory() {
            return this.source.getSubCate();
        }

        @Override
        @NonNull
        public final String getPath() {
            return "ShelfBookPreview.BookFilePreview.UNUSED_STR";
        }

        @Override
        @NonNull
        public final String getMaincategory() {
            return this.source.getMainCate();
        }

        @Override
        @NonNull
        public final String getFormat() {
            return this.format;
        }

        @Override
        @NonNull
        public final String getSort() {
            // Reads the mSort field directly, where the other source-backed getters call methods.
            return this.source.mSort;
        }

        @Override
        @NonNull
        public final String getAuth() {
            return "ShelfBookPreview.BookFilePreview.UNUSED_STR";
        }

        @Override
        public final void setAuth(@NonNull String key) {
            // The key itself is kept out of the log.
            Logger.debug("setLicenseKey()");
        }

        /**
         * Does nothing; every field of this class is final, so there is nothing to reload.
         */
        @Override
        public final void refresh() {
        }

        @Override
        @NonNull
        public final String getSummary() {
            return "ShelfBookPreview.BookFilePreview.UNUSED_STR";
        }
    }

    /**
     * Only the exact, case-sensitive strings "EPUB_MOBILE" and "UDF" attach a file. Any other
     * format runs neither branch, so the entry is built with no file set and this constructor
     * throws nothing for it. Each branch passes the literal rather than the argument, but within
     * that branch the two are equal.
     */
    public ShelfBookPreview(@NonNull BookDetailData source, int index, @NonNull String format) throws AbsShelfBook.SetShelfBookException {
        if (format.equals("EPUB_MOBILE")) {
            setFile(new BookFilePreview(source, index, "EPUB_MOBILE"));
        } else if (format.equals("UDF")) {
            setFile(new BookFilePreview(source, index, "UDF"));
        }
    }
}
