/*
 * Bundles what one image load needs: the target view, size, callback, transformer and a lock
 * supplied by the caller, plus a URL encoded for fetching and a cache key. All fields are fixed
 * once constructed.
 */
package app.loader;

import android.net.Uri;
import android.widget.ImageView;

import java.util.concurrent.locks.ReentrantLock;

import app.graphics.Dimensions;
import helper.ArrayUtil;
import imaging.Transformer2;

public final class ImageLoadRequest {
    public final ImageView imageView;
    public final String encodedUrl;
    public final LoadCallback callback;
    public final Dimensions dimensions;
    public final Transformer2 transformer;
    public final ReentrantLock lock;

    public final String cacheKey;


    public ImageLoadRequest(
        final String url,
        final ImageView imageView,
        final Dimensions dimensions,
        final LoadCallback callback,
        final Transformer2 transformer,
        final ReentrantLock lock)
    {
        // Uri.encode escapes every character outside the allowed list, so URL structure and
        // existing %-escapes survive; "a b.jpg" becomes "a%20b.jpg".
        encodedUrl = Uri.encode(url, "@#&=*+-_.,:!?()/~'%");
        this.imageView = imageView;
        this.dimensions = dimensions;
        this.callback = callback;
        this.transformer = transformer;
        this.lock = lock;
        // Built from the raw url and the dimensions, not from encodedUrl.
        this.cacheKey = ArrayUtil.generateKey(url, dimensions);
    }
}
