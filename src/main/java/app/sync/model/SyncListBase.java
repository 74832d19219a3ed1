/*
 * Common base for sync collections of SyncItemBase items; it passes the syncType and a fixed "p"
 * to SyncCollection.
 */
package app.sync.model;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

public abstract class SyncListBase<S extends SyncItemBase<D>, D extends AbsCloudData> extends SyncCollection<S, D>  {
    private static final long serialVersionUID = 6769641184486997505L;

    public SyncListBase(final int syncType) {
        super(syncType, "p");
    }
}
