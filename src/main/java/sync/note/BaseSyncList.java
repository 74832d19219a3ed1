/*
 * Base collection for synced note items, built from a syncType and the fixed string "n". It
 * overrides getEnabledItems only to declare the result non-null.
 */
package sync.note;

import androidx.annotation.NonNull;

import com.galmebex.readlib.v3.sync.model.base.AbsCloudData;
import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import java.util.List;

/** 同步筆記清單 基底類 */
public abstract class BaseSyncList<S extends BaseSyncItem<D>, D extends AbsCloudData> extends SyncCollection<S, D>
{
    private static final long serialVersionUID = -883893489304123375L;

    public BaseSyncList(final int syncType) { super(syncType, "n"); }

    @Override
    @NonNull
    public List<S> getEnabledItems() {
        return super.getEnabledItems();
    }
}
