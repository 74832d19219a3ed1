/*
 * Base for bookmark collections: passes the sync type to SyncCollection with the fixed string "b",
 * the same string SyncBookmark gives each item.
 */
package app.sync;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

public abstract class SyncItemList<S extends SyncBookmark<D>, D extends AbsCloudData> extends SyncCollection<S, D> {
    private static final long serialVersionUID = -883893489304123375L;

    public SyncItemList(int syncType) {
        super(syncType, "b");
    }
}
