/*
 * A sync list of FlowCalcItem entries. Its only own behavior is createItem, which hands the base
 * list a fresh FlowCalcItem each time one is asked for.
 */
package pagination;

import androidx.annotation.NonNull;

import app.json.JsonModel;
import app.sync.BaseSyncList;
import reader.pagination.FlowCalcItem;

/**
 * Positions of a chapter's table-of-contents anchors, as the pagination script reports them
 * (each with its start position in the chapter).
 */
public final class CataCalcItemList extends BaseSyncList<FlowCalcItem> {

    private static final long serialVersionUID = -6728011936488273361L;

    @NonNull
    @Override
    public final JsonModel createItem() {
        return new FlowCalcItem();
    }
}
