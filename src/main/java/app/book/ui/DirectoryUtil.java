/*
 * Adds folder resetting and book sharing to the inherited helpers, and the private constructor
 * keeps the class static-only. shareBook builds a subject and a text from string resources and the
 * book's link, then goes through the inherited startActivity. A device with no share target
 * therefore gives false instead of crashing.
 */
package app.book.ui;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;

import app.util.FileUtils;
import app.util3.Logger;

import com.galmebex.dp.books.android.R;

/**
 * Folder and sharing helpers of the shelf and the reader; the messages, keys, paths and the main
 * thread check are those of {@link BookCoverCache}.
 */
public final class DirectoryUtil extends BookCoverCache {

    /** Selection scripts read once from the assets and kept for the process. */
    @Nullable public static String selPosJs, selTextJs;

    private DirectoryUtil() {
    }

    /**
     * Leaves an empty folder at dir: what was there before is deleted.
     */
    public static boolean prepareDirectory(@NonNull File dir) {
        // Whatever was at dir is removed first, so a false from mkdirs means the fresh folder
        // could not be made.
        FileUtils.deleteRecursively(dir);
        if (!dir.mkdirs()) {
            Logger.error("prepareDirectory(): !mkdirs() " + dir);
            return false;
        }
        return true;
    }

    /**
     * Shares a book of the shelf as text: its title and author, and the link of its page.
     */
    public static boolean shareBook(@NonNull Context ctx, @Nullable String sort, @NonNull String name,
                                    @Nullable String auth, @NonNull String itemsId) {
        // A null or empty author leaves just the name. ("Title", "Author") gives "Title / Author".
        final String title = (auth == null || auth.isEmpty()) ? name : name + " / " + auth;
        final String text = ctx.getString(R.string.title_share, title,
                "https://reading.example/v2/ShareReading?iid=" + itemsId);
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.share_from) + name);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return startActivity(ctx, Intent.createChooser(intent, name), "shareBook(): sort = " + sort + ", iid = " + itemsId);
    }
}
