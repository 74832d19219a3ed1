/*
 * Represents one spine itemref: its idref, id and linear flag, the page-spread properties read
 * from its attributes, the manifest item Spine attaches and a page count filled in later.
 * isForReading defers to that manifest item. getPages returns 0 while the count is still unset, so
 * sums in ItemRefList stay usable.
 */
package epub.spine;

import androidx.annotation.NonNull;

import app.epub.ManifestItem;
import app.text.TextBuilder;

import app.util3.Logger;

import java.io.Serializable;

import org.w3c.dom.Element;

public final class SpineItemRef implements Serializable
{
    private static final long serialVersionUID = -2162126461794465066L;

    @NonNull
    public final String idref;
    @NonNull
    public final String id;
    @NonNull
    public final String linear;
    @NonNull
    public final PropertyList properties;
    /**
     * A placeholder until Spine assigns the item whose id matches idref; Spine keeps only refs
     * that got one.
     */
    @NonNull
    public ManifestItem item = new ManifestItem();

    public boolean selected = false;

    /**
     * Holds PAGES_NOT_SET until ItemRefList.setChapterPages stores a count.
     */
    public int _Pages = PAGES_NOT_SET;

    /**
     * Integer.MIN_VALUE, a value no stored page count is compared against except this marker.
     */
    static final int PAGES_NOT_SET = Integer.MIN_VALUE;

    public SpineItemRef(@NonNull Element itemRef)
    {
        idref = itemRef.getAttribute("idref");
        id = itemRef.getAttribute("id");

        String linearStr = itemRef.getAttribute("linear");
        // A missing or empty linear attribute becomes "yes".
        if (linearStr.isEmpty())
        {
            linearStr = "yes";
        }
        linear = linearStr;

        String properties_ = itemRef.getAttribute("properties");
        PropertyList propertyList = new PropertyList();
        if (properties_ != null && ! properties_.isEmpty())
        {
            try
            {
                // Split on single spaces, so repeated spaces yield empty tokens, which are logged
                // and skipped.
                for (String propStr : properties_.split(" "))
                {
                    if (propStr.isEmpty())
                    {
                        Logger.debug("PropertyList.fromItemRef(): propStr.isEmpty()");
                        Logger.debug("PropertyList.fromItemRef(): properties = " + properties_);
                        continue;
                    }

                    switch (propStr)
                    {
                        //  - 只保留 page-spread 相關的屬性
                        case "page-spread-left":
                        case "page-spread-right":
                        case "rendition:page-spread-center":
                            // These three page-spread tokens are the only ones ever added; every
                            // branch under default only logs or drops its token.
                            propertyList.add(new Property(propStr));
                            break;

                        default:
                            if (propertyList.matchesProperty(propStr, "rendition:layout"))
                                break;

                            // rendition:orientation matches get a warning as unsupported.
                            // rendition:layout and rendition:spread matches and the two access
                            // tokens are dropped quietly, and anything else is logged as
                            // unexpected.
                            if (propertyList.matchesProperty(propStr, "rendition:orientation"))
                                Logger.warn("PropertyList.fromItemRef(): Unsupported: [" + propStr + "]");
                            else if (! propertyList.matchesProperty(propStr, "rendition:spread"))
                            {
                                switch (propStr)
                                {
                                    case "access:scroll-both":
                                    case "access:orientation-portrait":
                                        break;

                                    default:
                                        Logger.debug("PropertyList.fromItemRef(): Unexpected propStr.");
                                        Logger.debug("PropertyList.fromItemRef(): properties = " + properties_);
                                        Logger.debug("PropertyList.fromItemRef(): propStr = " + propStr);
                                        break;
                                }
                            }
                            break;
                    }
                }
            }
            catch (Exception e)
            {
                // A failure is logged, and tokens added before it are kept.
                Logger.error("PropertyList.fromItemRef(): e = " + e);
                Logger.error("PropertyList.fromItemRef(): properties = " + properties_);
            }
        }
        properties = propertyList;
    }

    //  ========================================================================
    //  Data Access

    public final int getPages()
    {
        // A non-reading item still returns its count; the case is only logged.
        if (! isForReading())
        {
            Logger.debug("ItemRef.getPages(): !isForReading()");
            Logger.debug("ItemRef.getPages(): this = " + this);
            Logger.debug("ItemRef.getPages(): mPages = " + _Pages);
        }

        if (_Pages == PAGES_NOT_SET)
        {
            Logger.error("prvGetPages(): mPages == PAGES_NOT_SET");
            // 0 for an unset count keeps getTotalPages summing instead of adding the marker value.
            return 0;
        }
        else
            return _Pages;
    }

    //  ========================================================================
    //  Others

    @NonNull
    @Override
    public final String toString()
    {
        return TextBuilder.arrayToString(idref, id, linear, properties, _Pages);
    }

    public final boolean isForReading()
    {
        // Decided entirely by the attached manifest item.
        return ! item.isNotForReading();
    }
}
