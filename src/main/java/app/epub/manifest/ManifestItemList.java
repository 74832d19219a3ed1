package app.epub.manifest;

import java.util.ArrayList;

/**
 * A simple list of manifest items.
 */
public final class ManifestItemList
        extends ArrayList<ManifestItem>
{
    /** Serial version UID to ensure serialization compatibility. */
    private static final long serialVersionUID = 4065885008117208298L;

}
