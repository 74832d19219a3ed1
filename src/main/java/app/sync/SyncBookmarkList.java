/*
 * Holds SyncBookmarkEpub items for one sync type. createItem builds a blank bookmark with no
 * timestamp, and newEmptyList builds an empty list of the same sync type. filterByPage collects
 * the bookmarks on one page.
 */
package app.sync;

import androidx.annotation.NonNull;

import app.json.JsonModel;

import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import cloud.SyncData;

import java.util.ArrayList;

public final class SyncBookmarkList extends SyncItemList<SyncBookmarkEpub, SyncData> {
    private static final long serialVersionUID = 6042293401417028238L;

    public SyncBookmarkList(int syncType) {
        super(syncType);
    }

    @Override
    @NonNull
    public final JsonModel createItem() {
        return new SyncBookmarkEpub(this.syncType, null);
    }

    @Override
    @NonNull
    public final SyncCollection<SyncBookmarkEpub, SyncData> newEmptyList() {
        return new SyncBookmarkList(this.syncType);
    }

    @NonNull
    public final ArrayList filterByPage(int pageIndex) {
        ArrayList filtered = new ArrayList();
        for (SyncBookmarkEpub bookmark : this) {
            // Disabled bookmarks are skipped. Matches are kept in list order in a new list, and no
            // match gives an empty list.
            if (!bookmark.disabled && bookmark.pageIndex == pageIndex) {
                filtered.add(bookmark);
            }
        }
        return filtered;
    }
}
