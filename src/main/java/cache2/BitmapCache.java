/*
 * Size-limited bitmap cache that also counts reads per bitmap. A successful put sets the count to
 * 0, each successful get adds one, and remove or clear drop the counts along with the entries.
 * Counts are keyed by the Bitmap object, so one bitmap stored under two keys shares a single
 * counter.
 */
package cache2;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.cache.SizeLimitedBitmapCache;

/**
 * BitmapCache 是一個 Bitmap cache, 其中使用 Map<Bitmap, Integer> bitmapCounts 記錄每個 Bitmap 被取用的次數.
 * 詳見 BitmapCache.get(Object key).
 *
 * 使用 Bitmap 做值, 並使用 WeakReference 當作 reference.
 */
public final class BitmapCache extends SizeLimitedBitmapCache
{
    public final Map<Bitmap, Integer> bitmapCounts = Collections.synchronizedMap(new HashMap<Bitmap, Integer>());

    @Override
    public boolean put(String key, Bitmap value)
    {
        if (super.put(key, value))
        {
            // The count is reset only when the parent accepted the put. Putting the same bitmap
            // again resets it to 0.
            this.bitmapCounts.put(value, 0);

            return true;
        }
        else
        {
            return false;
        }
    }

    @Override
    public WeakReference<Bitmap> createReference(Bitmap value)
    {
        return new WeakReference<Bitmap>(value);
    }

    @Override
    public void clear()
    {
        bitmapCounts.clear();
        super.clear();
    }

    /**
     * 取出 Bitmap, 並將其取用次數加一.
     */
    @Override
    public Object get(Object key)
    {
        Bitmap result = (Bitmap) super.get((String) key);
        if (result != null)
        {
            Integer value = bitmapCounts.get(result);
            // A cached bitmap that has no count entry stays uncounted. get never creates one.
            if (value != null)
            {
                bitmapCounts.put(result, value + 1);
            }
        }
        return result;
    }

    @Override
    public void remove(Object key)
    {
        String stringKey = (String) key;
        // The bitmap is read through super.get so removing it does not bump its count.
        Bitmap value = (Bitmap) super.get(stringKey);
        if (value != null)
        {
            bitmapCounts.remove(value);
        }
        super.remove(stringKey);
    }
}
