/*
 * Carries a push notification's text, its target kind and its target to the main screen as one
 * Serializable value. For "type" pushes, Ext.parse splits the target into a store sort and a
 * section title, and Kind.find maps that sort to one of the three store kinds. Either step gives
 * null when the value does not fit.
 */
package app.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

/**
 * What a push notification hands to the main screen (extra "notifPara"): its text, the kind of
 * target (key "url" or "type") and the target itself (the push's ext2).
 */
public final class NotifPara implements Serializable {
    /**
     * A fixed id, so serialized instances stay readable while the class shape is unchanged.
     */
    private static final long serialVersionUID = 1L;

    @NonNull public final String name;
    @NonNull public final String key;
    @NonNull public final String value;

    public NotifPara(@NonNull String name, @NonNull String key, @NonNull String value) {
        this.name = name;
        this.key = key;
        this.value = value;
    }

    /**
     * The target of a "type" push: the store sort ("B", "M", "N") and the title of the home
     * section to open, written "sort,title".
     */
    public static final class Ext {
        @NonNull public final String sort;
        @NonNull public final String title;

        public Ext(@NonNull String sort, @NonNull String title) {
            this.sort = sort;
            this.title = title;
        }

        /** Null when the value holds no sort and title. */
        @Nullable
        public static Ext parse(@NonNull String value) {
            // The value is split at its first comma only, so later commas stay in the title:
            // "B,New, hot" gives sort "B" and title "New, hot".
            final int comma = value.indexOf(',');
            // With no comma there is no sort and no title, so null is returned.
            if (comma < 0) return null;
            return new Ext(value.substring(0, comma), value.substring(comma + 1));
        }
    }

    /**
     * The store sorts a "type" push can open: label is the sort the main screen opens the store
     * home on.
     */
    public enum Kind {
        BOOK("B"), MAGAZINE("M"), NEWSPAPER("N");

        @NonNull public final String label;

        Kind(@NonNull String label) {
            this.label = label;
        }

        /** The kind of the sort the value ("sort,title") names, or null. */
        @Nullable
        public static Kind find(@NonNull String value) {
            final Ext ext = Ext.parse(value);
            if (ext == null) return null;
            for (Kind kind : values()) {
                // The sort is compared exactly and case-sensitively: "B,x" gives BOOK, while
                // "b,x", or a value with no comma, gives null.
                if (kind.label.equals(ext.sort)) return kind;
            }
            return null;
        }
    }
}
