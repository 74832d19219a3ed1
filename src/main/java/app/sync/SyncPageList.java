/*
 * Holds SyncPageBookmark items for one sync type. It creates blank items and empty lists of the
 * same type, and returns the enabled items sorted by PageSync.PageNoComparator.
 */
package app.sync;

import androidx.annotation.NonNull;

import app.json.JsonModel;

import com.galmebex.readlib.v3.sync.model.base.PageSync;
import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import java.util.ArrayList;
import java.util.List;

public final class SyncPageList extends SyncItemList<SyncPageBookmark, SyncPageBookmark.PageCloudData> {
    private static final long serialVersionUID = -7819234056518341147L;

    public SyncPageList(int syncType) {
        super(syncType);
    }

    @Override
    @NonNull
    public final JsonModel createItem() {
        return new SyncPageBookmark(this.syncType, null);
    }

    @Override
    @NonNull
    public final SyncCollection<SyncPageBookmark, SyncPageBookmark.PageCloudData> newEmptyList() {
        return new SyncPageList(this.syncType);
    }

    @Override
    @NonNull
    public final List<SyncPageBookmark> getEnabledItems() {
        List<SyncPageBookmark> items = super.getEnabledItems();
        // The sort runs in place on the list returned by super, and the cast throws
        // ClassCastException if that list is not an ArrayList.
        PageSync.PageNoComparator comparator = new PageSync.PageNoComparator();
        ((ArrayList<SyncPageBookmark>) items).sort(comparator);
        return items;
    }
}
