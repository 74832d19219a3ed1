/*
 * Base for bookmark sync items. The constructor forwards the sync type and the optional creation
 * time to PageSync, together with the fixed string "b", the same string SyncItemList gives its
 * collections.
 */
package app.sync;

import androidx.annotation.Nullable;

import app.reader.menu.ReaderMenuAdapter;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.PageSync;

import java.util.Date;

public abstract class SyncBookmark<D extends AbsCloudData> extends PageSync<D> implements ReaderMenuAdapter.SyncItem {
    public SyncBookmark(int syncType, @Nullable Date createdTimestamp) {
        super(syncType, "b", createdTimestamp);
    }
}
