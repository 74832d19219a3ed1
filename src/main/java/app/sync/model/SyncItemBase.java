/*
 * Base class for PageSync items that also act as reader menu SyncItems. It passes "p" and null
 * along with the syncType.
 */
package app.sync.model;

import app.reader.menu.ReaderMenuAdapter.SyncItem;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.PageSync;

public abstract class SyncItemBase<D extends AbsCloudData> extends PageSync<D> implements SyncItem {

    public SyncItemBase(final int syncType) {
        super(syncType, "p", null);
    }
}
