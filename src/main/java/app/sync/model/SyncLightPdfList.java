/*
 * A raw-typed SyncListBase whose newEmptyList, getEnabledItems and createItem each throw
 * IllegalAccessError instead of returning a value, so any inherited path that reaches them throws
 * too. The raw types are why the unchecked and rawtypes warnings are suppressed.
 */
package app.sync.model;

import androidx.annotation.NonNull;

import app.json.JsonModel;

import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import java.util.List;

@SuppressWarnings({"unchecked"})
public final class   SyncLightPdfList extends SyncListBase {
    private static final long serialVersionUID = -597184497821821439L;

    public SyncLightPdfList(final int syncType) {
        super(syncType);
    }

    @SuppressWarnings("rawtypes")
    @NonNull
    @Override
    public final SyncCollection newEmptyList() {
        throw new IllegalAccessError("SyncLightPdfList: Not supported.");
    }

    @NonNull
    @Override
    public final List getEnabledItems() {
        throw new IllegalAccessError("SyncLightPdfList: Not supported.");
    }

    @NonNull
    @Override
    public final JsonModel createItem() {
        throw new IllegalAccessError("SyncLightPdfList: Not supported.");
    }
}
