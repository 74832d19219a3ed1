/*
 * A named ArrayList type for the flattened contents, so the list can be serialized and passed
 * around as one type.
 */
package app.catalog;

import java.util.ArrayList;

/**
 * The table of contents flattened in reading order.
 */
public final class FlatCatItemList extends ArrayList<CatalogItem> {

    private static final long serialVersionUID = -6021937540316815634L;
}
