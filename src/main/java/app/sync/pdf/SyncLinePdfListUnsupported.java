/*
 * A raw-typed line collection whose three overridden methods (item creation, enabled-item listing
 * and empty copy) each throw IllegalAccessError; the constructor only passes syncType up.
 */
package app.sync.pdf;

import androidx.annotation.NonNull;

import com.galmebex.readlib.v3.sync.model.base.SyncCollection;

import app.json.JsonModel;

import java.util.List;

public final class SyncLinePdfListUnsupported extends SyncLineListBase {
    private static final long   serialVersionUID      = -597184497821821439L;

    public SyncLinePdfListUnsupported(int syncType) {
        super(syncType);
    }

    @NonNull
    @Override
    public JsonModel createItem() {
        // This is an Error, not an Exception, so catch (Exception e) blocks do not intercept it.
        throw new IllegalAccessError("SyncLinePdfList: Not supported.");
    }

    @NonNull
    @Override
    public List<Object> getEnabledItems() {
        throw new IllegalAccessError("SyncLinePdfList: Not supported.");
    }

    @NonNull
    @Override
    public SyncCollection newEmptyList() {
        throw new IllegalAccessError("SyncLinePdfList: Not supported.");
    }
}
