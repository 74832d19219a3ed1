/*
 * Non-strict catalogue, so missing sections are skipped; it also stores a key supplied by the
 * caller.
 */
package app.book;

import androidx.annotation.NonNull;

import account.AccountInfo;

final public class KeyedCatalog extends BookCatalog {
    private static final long serialVersionUID = -3338105808184794532L;

    @NonNull final public String key;

    public KeyedCatalog(@NonNull AccountInfo app, @NonNull String key) {
        super(app, false);
        this.key = key;
    }
}
