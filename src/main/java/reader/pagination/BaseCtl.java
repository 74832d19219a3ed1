/*
 * Holds the page composer that pagination and search controllers share, plus the optional token
 * that tracks which chapters a search has finished.
 */
package reader.pagination;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.readlib.reader.epub.EpubPageComposer;

public abstract class BaseCtl {

    @NonNull
    public final EpubPageComposer reader;

    /** 判斷搜尋是否完成的標記類 */
    @Nullable
    public SearchToken chkSearchList;

    public BaseCtl(@NonNull EpubPageComposer reader) {
        this.reader = reader;
    }
}
