/*
 * Ordered spine item references with lookups for reading position and page counts. Index access
 * returns null outside the list. Href matching maps a resolved path back to a spine index, and the
 * next/previous helpers skip items not meant for reading. setChapterPages fills each count,
 * getTotalPages sums them, and checkCalCompleted reports whether every item has one.
 */
package epub.spine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;

import java.util.ArrayList;

public final class ItemRefList extends ArrayList<SpineItemRef>
{
    private static final long serialVersionUID = 4066210651040260534L;

    @Nullable
    public final SpineItemRef getItemRef(int index)
    {
        // Any out-of-range index, negative included, gives null instead of an exception.
        return index >= 0 && index < size() ? get(index) : null;
    }

    //  ========================================================================
    //  Data Access Methods

    @Nullable
    public final Integer getMatchHrefIndex2(@NonNull String absPath)
    {
        //  - 優先按 href 全字串搜尋
        int idx = 0;
        // An exact match wins even over an earlier item whose href is a prefix. Example: for
        // "text/ch2.xhtml#sec1" no href is equal, so the second pass returns the first reading
        // item whose href is a prefix of the path, such as "text/ch2.xhtml".
        for (; idx < size(); idx++)
        {
            SpineItemRef itemRef = get(idx);
            String href = itemRef.item.resolveHref();
            if (absPath.equals(href))
                return idx;
        }

        //  - 再找 absPath 以 href 開頭的
        for (idx = 0 ; idx < size(); idx++)
        {
            SpineItemRef itemRef = get(idx);
            String href = itemRef.item.resolveHref();
            if (absPath.startsWith(href))
            {
                // A prefix match that is not for reading is logged and skipped, and the search
                // goes on; null means neither pass found a usable item.
                if (itemRef.isForReading())
                    return idx;

                Logger.warn("getMatchHrefIndex(): !itemRef.isForReading()");
                Logger.warn("getMatchHrefIndex(): itemRef = " + itemRef);
                Logger.warn("getMatchHrefIndex(): itemRef.getItem() = " + itemRef.item);
                Logger.warn("getMatchHrefIndex(): absPath = " + absPath);
            }
        }

        return null;
    }

    /**
     * Only reading items count, and an unset count adds 0 through getPages. Example: 3 pages, then
     * a non-reading item with 5, then 4 pages give 7.
     */
    public final int getTotalPages()
    {
        int totalPages = 0;
        for (SpineItemRef itemRef : this)
            if (itemRef.isForReading())
                totalPages += itemRef.getPages();

        return totalPages;
    }

    @Nullable
    public final Integer nextReadingIndex(int index)
    {
        // Starts one past index, so -1 finds the first reading item; null when none follows.
        while (++index < size())
        {
            SpineItemRef itemRef = getItemRef(index);
            if (itemRef != null && itemRef.isForReading())
                return index;
        }
        return null;
    }

    @Nullable
    public final Integer previousReadingIndex(int index)
    {
        // Starts one before index, so passing size() finds the last reading item; null when none
        // precedes.
        while (--index >= 0)
        {
            SpineItemRef itemRef = getItemRef(index);
            if (itemRef != null && itemRef.isForReading())
                return index;
        }
        return null;
    }

    public final void setChapterPages(int chapIndex, int pages)
    {
        SpineItemRef itemRef = getItemRef(chapIndex);
        if (itemRef == null)
        {
            Logger.error("ItemRefList.setChapterPages(): itemRef == null");
            return;
        }

        //  ----------------------------------------------------
        if (pages <= 0)
            Logger.debug("ItemRef.setPages(): pages <= 0 (" + pages + ")");

        //  ----------------------------------------------------
        if (itemRef._Pages == SpineItemRef.PAGES_NOT_SET)
            itemRef._Pages = pages;
        else if (itemRef._Pages != pages)
        {
            Logger.debug("------------------------------------------------");
            Logger.debug("ItemRef.setPages(): mPages != PAGES_NOT_SET && mPages != pages");
            Logger.debug("ItemRef.setPages(): this = " + itemRef);
            Logger.debug("ItemRef.setPages(): mPages = " + itemRef._Pages);
            Logger.debug("ItemRef.setPages(): pages = " + pages);

            // A different new count replaces the old one, and the debug lines only record the
            // change; zero or negative counts are stored too.
            itemRef._Pages = pages;
        }
    }

    //  ========================================================================
    //  Others

    public final boolean checkCalCompleted(boolean verbose)
    {
        // Every item is checked, reading or not, and an empty list returns true.
        for (SpineItemRef itemRef : this)
            if (itemRef._Pages == SpineItemRef.PAGES_NOT_SET)
            {
                if (verbose)
                {
                    Logger.error("ItemRefList.checkCalCompleted(): !itemRef." + "isCalPageFinished()");
                    Logger.error("ItemRefList.checkCalCompleted(): itemRef = " + itemRef);
                }
                return false;
            }
        return true;
    }
}
