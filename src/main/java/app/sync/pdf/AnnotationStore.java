/*
 * Collection of SyncLine items for one sync type. It creates items and empty copies that carry
 * that type, picks out enabled lines on a given page, and checks start and end positions after
 * each refinement.
 */
package app.sync.pdf;

import androidx.annotation.NonNull;

import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import app.json.JsonModel;

import cloud.SyncData;

import java.util.ArrayList;

public final class AnnotationStore extends SyncLineListBase<SyncLine, SyncData> {
    private static final long serialVersionUID = 4294190200269439170L;

    public AnnotationStore(final int syncType) {
        super(syncType);
    }

    @Override
    @NonNull
    public JsonModel createItem() {
        return new SyncLine(syncType);
    }

    @Override
    @NonNull
    public SyncCollection<SyncLine, SyncData> newEmptyList() {
        return new AnnotationStore(syncType);
    }

    @NonNull
    public ArrayList<SyncLine> getLinesByChapter(int pageNumber) {
        ArrayList<SyncLine> reply = new ArrayList<SyncLine>();
        for (SyncLine item : this) {
            // Filters on pageNumber, not charOffset, which setChapter writes, and skips disabled
            // items, so a page with no enabled lines gives an empty list.
            if (!item.disabled && item.pageNumber == pageNumber)
                reply.add(item);
        }
        return reply;
    }

    @Override
    public void refineList() {
        super.refineList();
        // Runs after the base refinement, so the position check works on the already refined list.
        checkStartEndPositions();
    }
}
