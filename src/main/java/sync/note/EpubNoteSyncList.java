/*
 * Collection of EpubNoteSyncItem entries that creates new lists and items with its own syncType
 * and can filter its notes by chapter.
 */
package sync.note;

import androidx.annotation.NonNull;

import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import app.json.JsonModel;

import java.util.ArrayList;

/**
 * 同步筆記(含划線)
 */
public final class EpubNoteSyncList extends BaseSyncList<EpubNoteSyncItem, EpubNoteSyncItem.EpubNoteData>
{
    private static final long serialVersionUID = -8706124405554424212L;
    public EpubNoteSyncList(final int syncType) { super(syncType); }

    @Override
    @NonNull
    public SyncCollection<EpubNoteSyncItem, EpubNoteSyncItem.EpubNoteData> newEmptyList() {
        // The new list keeps this list's syncType, so items it creates later match the items of
        // this one.
        return new EpubNoteSyncList(this.syncType);
    }

    @Override
    @NonNull
    public JsonModel createItem() {
        return new EpubNoteSyncItem(this.syncType);
    }

    /** 該章中未刪除的筆記 */
    @NonNull
    public ArrayList<EpubNoteSyncItem> getNotesByChapter(final int chapter)
    {
        // Builds a new list on each call by scanning every item and skipping disabled ones; a
        // chapter with no notes gives an empty list, never null. Matching uses each item's chapter
        // field.
        ArrayList<EpubNoteSyncItem> found = new ArrayList<>();
        for (final EpubNoteSyncItem sync_item : this) {
            if (!sync_item.disabled) {
                if (sync_item.chapter == chapter) {
                    found.add(sync_item);
                }
            }
        }
        return found;
    }

}
