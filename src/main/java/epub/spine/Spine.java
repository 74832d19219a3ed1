/*
 * Holds an EPUB package spine parsed from its DOM element: the toc and page-progression-direction
 * attributes, plus the itemref entries, each linked to its manifest item by idref. A null element
 * gives empty strings and no entries. Without a manifest list, no entries are built either.
 */
package epub.spine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.epub.ManifestItem;
import app.epub.ManifestItemList;
import app.xml.BookError;

import app.util3.Logger;

import java.io.Serializable;

import org.w3c.dom.Element;

public final class Spine implements Serializable
{
    private static final long serialVersionUID = 5175895614098225046L;

    @NonNull
    public final String toc;

    @NonNull
    public final String pageProgressionDirection;

    @NonNull
    public final ItemRefList itemRefs;

    public Spine(@Nullable Element spine, @Nullable ManifestItemList manifestItemList)
    {
        if (spine != null)
        {
            // getAttribute returns an empty string for a missing attribute, so both fields stay
            // non-null.
            toc = spine.getAttribute("toc");
            pageProgressionDirection = spine.getAttribute("page-progression-direction");
        }
        else
        {
            toc = "";
            pageProgressionDirection = "";
        }

        itemRefs = new ItemRefList();
        if (spine != null && manifestItemList != null)
            for (Element child : BookError.getChildElements(spine, "itemref"))
            {
                // Each itemref is parsed first and then matched to the manifest by a linear scan
                // on id. Only matched refs are added, so positions in itemRefs skip unmatched
                // entries.
                SpineItemRef itemRef = new SpineItemRef(child);
                {
                    //  - 依 idref 找出對應的 manifest item
                    ManifestItem item = null;
                    for (ManifestItem item2 : manifestItemList)
                        if (item2.id.equals(itemRef.idref))
                        {
                            item = item2;
                            break;
                        }

                    if (item != null)
                    {
                        itemRef.item = item;
                        itemRefs.add(itemRef);
                    }
                    else
                        Logger.error("ItemRefList.from(): item == null");
                }
            }
    }
}
