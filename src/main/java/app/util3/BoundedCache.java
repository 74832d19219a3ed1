/*
 * Small string-keyed store kept as an insertion-ordered list of entries and searched linearly. put
 * and get lock the same list, so their calls from different threads do not interleave.
 */
package app.util3;

import java.util.ArrayList;

public abstract class BoundedCache {
    public final ArrayList entries;
    public final int maxSize;

    public static final class Entry {
        public String key;
        public Object value;
    }

    public BoundedCache() {
        maxSize = -1;
        entries = new ArrayList();
    }

    /**
     * The value comes first, then the key. Updating an existing key keeps its position, so it does
     * not count as newer.
     */
    public final void put(String newVal, String newKey) {
        ArrayList list = entries;
        synchronized (list) {
            for (Object item : list) {
                if (((Entry) item).key.equals(newKey)) {
                    ((Entry) item).value = newVal;
                    return;
                }
            }

            Entry newEntry = new Entry();
            newEntry.key = newKey;
            newEntry.value = newVal;
            list.add(newEntry);

            // Drop the oldest entries while the list is over its limit.
            if (maxSize > 0) {
                while (list.size() > maxSize) {
                    list.remove(0);
                }
            }
        }
    }

    public final Object get(String key) {
        ArrayList list = entries;
        synchronized (list) {
            for (Object item : list) {
                if (((Entry) item).key.equals(key)) {
                    return ((Entry) item).value;
                }
            }

            // null means either that no entry exists or that a null value was stored.
            return null;
        }
    }
}
