/*
 * Compares two sync marks by chapter, then by page, then by the point on the page, with y before
 * x.
 */
package reader.web;

import java.util.Comparator;

import app.reader.json.JsonEpubPages;
import position.PageXy;

/**
 * Orders lines and highlights by their place in the book: chapter, page, then top to bottom and
 * left to right on the page.
 */
public final class PositionComparator implements Comparator<JsonEpubPages.SyncMark> {

    @Override
    public int compare(JsonEpubPages.SyncMark a, JsonEpubPages.SyncMark b) {
        int c = Integer.compare(a.getChapter(), b.getChapter());
        if (c != 0) return c;
        c = Integer.compare(a.getPage(), b.getPage());
        if (c != 0) return c;
        final PageXy pa = a.getPageXy();
        final PageXy pb = b.getPageXy();
        // A missing point sorts before a present one, and two missing points compare equal.
        if (pa == null || pb == null) return pa == null ? (pb == null ? 0 : -1) : 1;
        c = Float.compare(pa.getY(), pb.getY());
        if (c != 0) return c;
        // Example: (x 5, y 10) comes before (x 0, y 12), because y is compared first.
        return Float.compare(pa.getX(), pb.getX());
    }
}
