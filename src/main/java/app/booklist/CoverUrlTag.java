/*
 * A mutable holder attached to an item view under one tag id, recording the cover URL that view
 * now expects. of returns the existing holder, or creates and stores one, so each view keeps a
 * single instance across rebinds.
 */
package app.booklist;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galmebex.dp.books.android.R;

/**
 * Records on an item view the URL of the cover it now expects, so a cover download that finishes
 * after the view was rebound to another book is not applied.
 */
public final class CoverUrlTag {
    @Nullable
    public String coverUrl;

    /**
     * Returns the tag kept on the view, creating it on first use.
     */
    @NonNull
    public static CoverUrlTag of(@NonNull View itemView) {
        Object tag = itemView.getTag(R.id.coverUrlTag);
        if (tag instanceof CoverUrlTag) {
            return (CoverUrlTag) tag;
        }
        CoverUrlTag newTag = new CoverUrlTag();
        itemView.setTag(R.id.coverUrlTag, newTag);
        return newTag;
    }
}
