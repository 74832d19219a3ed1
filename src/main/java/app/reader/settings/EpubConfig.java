/*
 * Serializable holder for an EPUB's layout settings. Each is a non-null string defaulting to
 * reflowable layout, auto orientation, auto page spread and version 1.0.0.
 */
package app.reader.settings;

import androidx.annotation.NonNull;

import java.io.Serializable;

public final class EpubConfig implements Serializable {

	private static final long serialVersionUID = -3906904229373939408L;

	@NonNull
	public String layoutMode = "reflowable";
	@NonNull
	public String orientation = "auto";
	@NonNull
	public String pageSpread = "auto";
	@NonNull
	public String version = "1.0.0";
}
