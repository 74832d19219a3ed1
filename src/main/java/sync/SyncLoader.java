/*
 * Matches calculated positions to marks: for each non-null position of a chapter, attachItems
 * scans the marks and hands the position to the first Callback whose matches accepts the chapter,
 * start position and element id.
 */
package sync;

import androidx.annotation.NonNull;

import java.util.List;

import reader.pagination.FixedCalcItem;

/**
 * Places the sync marks of an EPUB chapter on the positions that the page calculation found for
 * their elements.
 */
public interface SyncLoader {

    /**
     * A sync mark that takes its page and point from a calculated position.
     */
    interface Callback {
        /**
         * @return true when this mark is the one in chapter (page) at start offset (chapter)
         * of the element (format)
         */
        boolean matches(int page, int chapter, @NonNull String format);

        void loadFrom(@NonNull FixedCalcItem item);
    }

    /**
     * @return true when the marks of every chapter in chapters have been placed
     */
    boolean isLoaded(@NonNull List<Integer> chapters, boolean printFail);

    /**
     * Gives each calculated position of the chapter to the mark it belongs to; marks without a
     * position keep theirs.
     */
    static void attachItems(final int chapter, @NonNull final List<?> syncs, @NonNull final List<? extends FixedCalcItem> posList) {
        // Null positions are skipped and marks that are not Callback are passed over. If several
        // positions match one mark, each is loaded into it in turn, so the last one stays.
        for (final FixedCalcItem item : posList) {
            if (item == null) {
                continue;
            }
            for (final Object sync : syncs) {
                if (sync instanceof Callback && ((Callback) sync).matches(chapter, item.getStartPos(), item.getElemId())) {
                    ((Callback) sync).loadFrom(item);
                    // Stops at the first match, so one position is never given to two marks.
                    break;
                }
            }
        }
    }
}
