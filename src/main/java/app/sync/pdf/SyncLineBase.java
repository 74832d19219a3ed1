/*
 * Base for line sync items that passes the tag "l" and null to PageSync, keeping the cloud data
 * type generic.
 */
package app.sync.pdf;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.PageSync;

import app.reader.menu.ReaderMenuAdapter;

public abstract class SyncLineBase<D extends AbsCloudData>
        extends PageSync<D>
        implements ReaderMenuAdapter.SyncItem
{
    public SyncLineBase(final int syncType) {
        super(syncType, "l", null);
    }
}
