/*
 * Collection of page notes whose enabled items come back sorted by PageSync.PageNoComparator; new
 * lists and items are created with the same syncType.
 */
package sync.note;

import androidx.annotation.NonNull;

import com.galmebex.readlib.v3.sync.model.base.PageSync;
import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import app.json.JsonModel;

import java.util.Collections;
import java.util.List;

/**
 * 同步筆記(含划線)
 */
public final class PageNoteSyncList extends BaseSyncList<PageNoteSyncItem, PageNoteSyncItem.PageNoteData>
{
    private static final long serialVersionUID = 430211946210811110L;

    public PageNoteSyncList(final int syncType) {
        super(syncType);
    }

    @NonNull
    @Override
    public List<PageNoteSyncItem> getEnabledItems() {
        final List<PageNoteSyncItem> sync_list = super.getEnabledItems();
        // Sorts the list returned by super in place before handing it out, so callers get ordered
        // notes whatever order the collection holds.
        Collections.sort(sync_list, new PageSync.PageNoComparator());
        return sync_list;
    }

    @Override
    @NonNull
    public SyncCollection<PageNoteSyncItem, PageNoteSyncItem.PageNoteData> newEmptyList() {
        return new PageNoteSyncList(this.syncType);
    }

    @Override
    @NonNull
    public JsonModel createItem() {
        return new PageNoteSyncItem(this.syncType);
    }
}
