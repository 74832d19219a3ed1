/*
 * Holds up to two format copies of one shelf book, an EPUB and a UDF copy, each typed as a
 * BookDetail subtype. The constructor or setFile fills these slots, and setFile routes by the
 * file's format string. getBook prefers the EPUB slot whether or not its file exists, while
 * getReadableBook returns the first copy present on disk. JSON export is refused here unless a
 * subclass overrides it.
 */
package com.galmebex.readlib.v3.model.shelf;

import app.book.BookInfo;
import app.model2.BookDetail;
import app.shelf.ShelfBookPreview;
import app.util.format.Strings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbsShelfBook<F extends BookDetail> implements Serializable {
    private static final long serialVersionUID = -534021900751771326L;
    /**
     * EPUB書籍
     */
    @Nullable
    public F epubFile;
    /**
     * UDF書籍 (不一定有)
     */
    @Nullable
    public F udfFile;

    /**
     * Passing two nulls throws, so an instance built this way holds at least one file.
     */
    public AbsShelfBook(@Nullable BookInfo.EpubMobileFile epubFile, @Nullable BookInfo.UdfFile udfFile) throws SetShelfBookException {
        if (epubFile != null) {
            this.epubFile = (F) epubFile;
        }
        if (udfFile != null) {
            this.udfFile = (F) udfFile;
        }
        if (this.epubFile == null && this.udfFile == null) {
            throw new SetShelfBookException("AbsShelfBook(): mFileEpub == null && mFileEpub == null");
        }
    }

    /**
     * Returns the EPUB file, or the UDF file when there is no EPUB file.
     */
    @NonNull
    public final F getBook() {
        return (epubFile == null) ? udfFile : epubFile;
    }

    /**
     * Checks isFileExists on each slot, EPUB first, and returns null when neither copy is on disk.
     */
    @Nullable
    public final F getReadableBook() {
        if (epubFile != null && epubFile.isFileExists()) {
            return epubFile;
        }
        if (udfFile != null && udfFile.isFileExists()) {
            return udfFile;
        }
        return null;
    }

    public final void setFile(@NonNull ShelfBookPreview.BookFilePreview file) throws SetShelfBookException {
        final String format = file.format;
        // A null format makes this String switch throw NullPointerException, and a matching format
        // overwrites any file already in that slot.
        switch (format) {
            case "EPUB_MOBILE":
                epubFile = (F) file;
                break;
            case "UDF":
                udfFile = (F) file;
                break;
            default:
                throw new SetShelfBookException(Strings.concatBuilderThree("Unexpected file format [", format, "]"));
        }
    }

    @Nullable
    public JSONObject toJsonObject() throws JSONException {
        // Always throws at this level, so only subclasses that override it can export.
        throw new JSONException("AbsShelfBook.toJsonObject(): Not support.");
    }

    /**
     * Leaves both slots null, so getBook returns null until setFile runs.
     */
    public AbsShelfBook() {}

    public static class SetShelfBookException extends Exception {
        private static final long serialVersionUID = 2501334622246435023L;

        public SetShelfBookException(String message) {
            super(message);
        }
    }

}
