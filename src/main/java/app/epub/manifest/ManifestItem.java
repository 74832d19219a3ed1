package app.epub.manifest;

import androidx.annotation.NonNull;

import org.w3c.dom.Element;

/**
 * Holds the full-path and media-type attributes of an element.
 */
public final class ManifestItem {

	/**
	 * Value of the full-path attribute.
	 */
	@NonNull
    public final String fullPath;

	/**
	 * Value of the media-type attribute.
	 */
	@NonNull
    public final String mediaType;

	/**
	 * Reads the attributes from the given element.
	 * @param element Source element.
	 */
	public ManifestItem(@NonNull Element element) {
		// A missing attribute yields an empty string, never null, so both fields keep their
		// non-null contract.
		fullPath = element.getAttribute("full-path");
		mediaType = element.getAttribute("media-type");
	}
}
