/*
 * Holds the parsed media items keyed by id, plus a map from page number to the ids on that page.
 * getByType filters the items by type and returns them sorted by page for display lists.
 */
package app.pdf.reader;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.commons.lang3.StringUtils;

public final class MediaCollection {
    public final HashMap<String, MediaItem> mediaById = new HashMap<>();
    /**
     * Page number to the set of media ids that appear on that page.
     */
    public final HashMap<Integer, HashSet<String>> pageMediaIds = new HashMap<>();

    public final ArrayList<MediaItem> getByType(int type) {
        ArrayList<MediaItem> r = new ArrayList<>();
        for(MediaItem v : mediaById.values()) {
            if(v.type != type) continue;
            r.add(v);
        }

        // A HashMap returns its values in no fixed order. The sort orders items by page, but items
        // on the same page keep that arbitrary relative order.
        Collections.sort(r, new PageComparator());
        return r;
    }

    @NonNull
    @Override
    public final String toString() {
        ArrayList<String> sb = new ArrayList<>();
        for(MediaItem v : mediaById.values()) {
            sb.add(v.toString());
            // Each item dump is followed by a separator, and the page map comes last.
            sb.add("-----\n");
        }
        sb.add(pageMediaIds.toString());
        return StringUtils.join(sb, "\n");
    }

    public static final class PageComparator implements Comparator {
        @Override
        public final int compare(Object o1, Object o2) {
            MediaItem s1 = (MediaItem) o1;
            MediaItem s2 = (MediaItem) o2;

            // Uses explicit branches rather than subtraction; page 3 against page 7 gives -1.
            if (s1.page > s2.page) {
                return 1;
            } else if(s1.page < s2.page) {
                return -1;
            } else {
                return 0;
            }
        }
    }
}
