/*
 * Opens a readable stream for a URI; implemented by UriStreamLoader.
 */
package app.image;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;

public interface StreamLoader {
	InputStream open2(final URI uri) throws IOException;
}
