/*
 * Matches uploadQueue entries whose item id equals the given one, so UploadThread can remove a
 * book's entries with removeIf.
 */
package sync;

import java.util.function.Predicate;

public final class ItemIdPredicate implements Predicate {

    public final int itemId;

    public ItemIdPredicate(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public final boolean test(Object obj) {
        AbsSyncCtl.UploadItem item = (AbsSyncCtl.UploadItem) obj;
        return ((item != null) && (item.itemId == this.itemId));
    }

}
