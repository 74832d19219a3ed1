/*
 * A LabeledItem whose value is LibraryInfo.createDefault() and whose label is the string given to
 * the constructor.
 */
package reader.request;

import androidx.annotation.NonNull;

import app.lib.LibraryInfo;
import app.model3.LabeledItem;

/**
 * 以預設的 LibraryInfo 與指定標籤建立的 LabeledItem。
 */
public final class BookRequest extends LabeledItem<LibraryInfo> {
    private static final long serialVersionUID = -8542711433718876192L;


    public BookRequest(@NonNull String label) {
        super(LibraryInfo.createDefault(), label);
    }

}
