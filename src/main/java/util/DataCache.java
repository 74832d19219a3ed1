/*
 * Stores values in a list of immutable entries: get returns the first entry with an equal key, and
 * put replaces that entry in place or appends a new one. Both scan the list linearly under its
 * lock.
 */
package util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Values kept in memory for the process, one per key. Callers that walk {@link #entries} hold its
 * lock while they do.
 */
public class DataCache {

    public static final class Entry {
        @NonNull public final String key;
        @Nullable public final Object value;

        public Entry(@NonNull String key, @Nullable Object value) {
            this.key = key;
            this.value = value;
        }
    }

    @NonNull
    public final List<Entry> entries = new ArrayList<>();

    /**
     * The value kept under key, or null.
     */
    @Nullable
    public final Object get(@NonNull String key) {
        synchronized (entries) {
            for (Entry entry : entries) {
                // A stored null and a missing key both give null, so callers cannot tell them
                // apart.
                if (entry.key.equals(key)) {
                    return entry.value;
                }
            }
        }
        return null;
    }

    /**
     * Keeps value under key, replacing what was kept there before.
     */
    public final void put(@Nullable Object value, @NonNull String key) {
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                if (entries.get(i).key.equals(key)) {
                    // Entries are final, so a new one replaces the old at the same index.
                    entries.set(i, new Entry(key, value));
                    return;
                }
            }
            entries.add(new Entry(key, value));
        }
    }
}
