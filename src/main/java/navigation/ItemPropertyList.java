/*
 * A plain list of guide references; it adds nothing but a serialization id.
 */
package navigation;

import java.util.ArrayList;

/**
 * The references of the package document's guide.
 */
public final class ItemPropertyList extends ArrayList<ItemProperty> {

    private static final long serialVersionUID = 2209385172843906217L;
}
