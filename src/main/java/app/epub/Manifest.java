/*
 * Collects the item entries under an EPUB package's manifest element into a list, building each
 * with the same base path so its href can later be resolved against it.
 */
package app.epub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.xml.BookError;

import java.io.Serializable;

import org.w3c.dom.Element;

public final class Manifest implements Serializable {

    private static final long serialVersionUID = 3084039742980781957L;

    @NonNull
    public final ManifestItemList items = new ManifestItemList();

    public Manifest(@NonNull String basePath, @Nullable Element pkgElem) {
        // A null package element, or one with no manifest child, leaves items empty instead of
        // failing.
        if (pkgElem != null) {
            Element mfElem = BookError.findChildElement(pkgElem, "manifest");

            if (mfElem != null) {
                for (Element e : BookError.getChildElements(mfElem, "item")) {
                    items.add(new ManifestItem(basePath, e));
                }
            }
        }
    }
}
