/*
 * Keeps the SyncLight entries of one sync type, creates new items and empty stores with that same
 * type, and filters out the enabled entries on a given page. refineList runs a start/end position
 * check after the base refinement.
 */
package app.sync.model;

import androidx.annotation.NonNull;

import app.json.JsonModel;

import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import cloud.SyncData;

import java.util.ArrayList;

public final class BookmarkStore extends SyncListBase<SyncLight, SyncData> {
    private static final long serialVersionUID = 1229766957282636892L;

    public    BookmarkStore(final int syncType) {
        super(syncType);
    }

    @NonNull
    @Override
    public final JsonModel createItem() {
        return new SyncLight(syncType);
    }

    @NonNull
    public final ArrayList<SyncLight> getLightsByChapter(final int page) {
        final ArrayList<SyncLight> list = new ArrayList<>();
        for (final SyncLight item : this) {
            // The match is on the page field, not on a chapter value. Disabled entries are
            // skipped, and if nothing matches the result is an empty list, never null.
            if (!item.disabled && item.page == page) {
                list.add(item);
            }
        }
        return list;
    }

    @NonNull
    @Override
    public final SyncCollection<SyncLight, SyncData> newEmptyList() {
        return new BookmarkStore(syncType);
    }

    @Override
    public final void refineList() {
        super.refineList();
        checkStartEndPositions();
    }
}
