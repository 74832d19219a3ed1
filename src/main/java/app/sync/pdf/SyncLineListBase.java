/*
 * Collection base for line sync items that passes the tag "l" to SyncCollection, keeping item and
 * data types generic.
 */
package app.sync.pdf;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

public abstract class SyncLineListBase<S extends SyncLineBase<D>, D extends AbsCloudData>
        extends SyncCollection<S, D>
{
    private static final long serialVersionUID = 707460923620140303L;

    public SyncLineListBase(final int syncType) {
        super(syncType, "l");
    }
}
