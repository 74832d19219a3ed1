/*
 * An immutable, serializable holder of one non-null name string, so it can be handed between
 * screens as one value.
 */
package push;

import androidx.annotation.NonNull;

import java.io.Serializable;

/**
 * The item a push notification opens (a book or a category page): the push's text, which the
 * opened screen logs as the item name of its "push_open" event.
 */
public final class PushItem implements Serializable {
    private static final long serialVersionUID = 1L;

    @NonNull public final String name;

    public PushItem(@NonNull String name) {
        this.name = name;
    }
}
