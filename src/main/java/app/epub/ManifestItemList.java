/*
 * A named, serializable list type for a package's manifest items.
 */
package app.epub;

import java.util.ArrayList;

public final class ManifestItemList extends ArrayList<ManifestItem> {

    private static final long serialVersionUID = 3445663371089002277L;

    public ManifestItemList() {

    }
}
