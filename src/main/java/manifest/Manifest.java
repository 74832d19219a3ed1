package manifest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util3.Logger;

import java.io.Serializable;
import java.util.List;

import app.epub.ManifestItem;
import navigation.ItemProperty;
import navigation.ItemPropertyList;
import epub.spine.Spine;
import app.reader.settings.EpubConfig;
import app.xml.BookError;

import org.w3c.dom.Element;

/**
 * Package Document Object
 *
 * <p> This class wraps the metadata, the manifest, the spine and the guide
 * of the package document.
 */
public final class Manifest implements Serializable {
//==============================================================================
//=== Field
//============================
	/** A serial version UID to detect change in class structure.*/
	private static final long serialVersionUID = 1888641671347102436L;

    /** The metadata instance to hold metadata of EPUB */
    @NonNull
    public final EpubConfig metadata;

    /** The paging data instance */
    @NonNull
    public final Spine spine;
    // Warning: MUST be initialized after 'packageInfo'

    /** The package data instance. */
	@NonNull
    public final app.epub.Manifest packageInfo;

//==============================================================================
//=== Constructor
//============================
    /**
     * Create a Manifest instance from the package XML element.
     *
     * @param manifestPath Path to 'manifest.xml'
     * @param manifest XML element of the package, may be null
     */
    public Manifest(@NonNull String manifestPath, @Nullable Element manifest) {
        // Fields are final, so each one is assigned exactly once below; the spine needs
        // packageInfo.items, so packageInfo is built first.
        super();

        // Get EPUB version
        if (manifest != null) {
            String tVersion = manifest.getAttribute("version"); //$NON-NLS-1$
        } // end if (manifest)

        // create default metadata
        EpubConfig meta = new EpubConfig();
        // A null package element leaves every metadata field at the EpubConfig default.
        if (manifest != null) {
            Element metadata_element = BookError.findChildElement(manifest, "metadata"); //$NON-NLS-1$
            if (metadata_element != null) {
                List<Element> meta_props = BookError.getChildElements(metadata_element, "meta"); //$NON-NLS-1$
                for (Element meta_element : meta_props) {
                    String property = meta_element.getAttribute("property"); //$NON-NLS-1$
                    // Meta elements with no property attribute yield an empty string here and fall
                    // to the default branch.
                    switch (property) {
                        case "rendition:layout": //$NON-NLS-1$
                            meta.layoutMode = meta_element.getTextContent();
                            break;
                        case "rendition:orientation": //$NON-NLS-1$
                            meta.orientation = meta_element.getTextContent();
                            break;
                        case "rendition:spread": //$NON-NLS-1$
                            // The spread value is stored as read, whether or not it is one of the
                            // cases below.
                            String mRendSpread = meta_element.getTextContent();
                            meta.pageSpread = mRendSpread;
                            try {
                                switch (mRendSpread) {
                                    case "portrait":      //$NON-NLS-1$
                                        Logger.info("prvCheckRendSpread(): mRendSpread = " + meta.pageSpread);
                                        break;
                                    case "both":          //$NON-NLS-1$
                                        break;
                                    default:
                                        break;
                                }
                            } catch (Exception e) {
                                Logger.error("prvCheckRendSpread(): e = " + e);
                                Logger.error("prvCheckRendSpread(): mRendSpread = " + meta.pageSpread);
                            }
                            break;
                        case "udn:version": //$NON-NLS-1$
                            meta.version = meta_element.getTextContent();
                            break;
                        default:
                            // Nothing yet
                    } // end switch
                } // end for
            } // end if
        } // end if (manifest)
        // Metadata is assigned only after every meta element is read, so a later duplicate
        // property overwrites an earlier one.
        metadata = meta;

        // create the package
        packageInfo = new app.epub.Manifest(manifestPath, manifest);

        Element spinex;
        // A null package still builds a Spine, passing null for the spine element.
        if(manifest == null) {
            spinex = null;
        } else {
            spinex = BookError.findChildElement(manifest, "spine"); //$NON-NLS-1$
        }
        // The spine is built against packageInfo.items, which is why packageInfo must already
        // exist.
        spine = new Spine(spinex, packageInfo.items);

        // create Guide
        ItemPropertyList guide = new ItemPropertyList();
        // Guide references are collected first and matched to manifest items in a second pass.
        if (manifest != null) {
            Element guide_element = BookError.findChildElement(manifest, "guide"); //$NON-NLS-1$
            if (guide_element != null) {
                List<Element> references = BookError.getChildElements(guide_element, "reference"); //$NON-NLS-1$
                for (Element refx : references) {
                    ItemProperty ref = new ItemProperty(refx);
                    guide.add(ref);
                } //end for:
            } // end if:
        } // end if

        // Apply Guide
        for (ItemProperty ref : guide) {
            // Guide entries are matched by href, not by id, despite the variable name.
            String id = ref.href;
            // find the manifest item referenced by the guide entry
            ManifestItem item = null;
            for (ManifestItem candidate : packageInfo.items) {
                // The first item with an exactly equal href wins; comparison is case-sensitive.
                if (candidate.href.equals(id)) {
                    item = candidate;
                    break;
                }
            }
            // A reference with no matching item is logged and skipped, so the guide never fails
            // construction.
            if (item != null)
                item.navPoint = ref;
            else {
                Logger.error("Manifest.applyGuide(): item == null");
                Logger.error("Manifest.applyGuide(): ref = " + ref);
            }
        }
    } // end constructor
} // end class Manifest
