package app.cache;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides a bitmap cache that keeps track of the total amount of
 * bitmap storage it uses and removes the least used bitmaps to keep
 * the total under a certain limit.
 */
public abstract class SizeLimitedBitmapCache<K,V> extends WeakBitmapCache<K,V> {

    /** The maximum total bitmap storage. */
    public final int maxSize; // 目前固定 2M

    /** The bitmaps counted toward the total storage. */
    public final List<V> bitmapList;

    /** The total bitmap storage in use. */
    public int currentSize;


    public SizeLimitedBitmapCache() {
        // 2 * 1024 * 1024 = 2,097,152 bytes, compared against rowBytes times height of each
        // counted bitmap.
        maxSize = 2 * 1024 * 1024; // 2M

        currentSize = 0;
        bitmapList = Collections.synchronizedList(
                new LinkedList<>());
    }


    /**
     * @param   key             圖的 URI
     * @param   bitmap          圖
     * @return  是否有存入快取
     */
    @Override
    public boolean put(String key, Bitmap bitmap) {

        // For example, 1,000,000-byte bitmaps fit two at a time, and putting a third first evicts
        // the least used one; a bitmap of maxSize bytes or more is never counted.
        boolean bmSaved = false;

        // Estimate the size of this bitmap.
        int bitmapSize = bitmap.getRowBytes() *
                bitmap.getHeight();

        // Make sure the bitmap can fit.
        if (bitmapSize < maxSize) {
            // Remove bitmaps until there is enough room for this one.
            while ((currentSize + bitmapSize) > maxSize) {
                // Picks the bitmap with the lowest usage count; on a tie the first one met wins
                // because the comparison is strict. The cast below needs this instance to be a
                // UsageCountBitmapCache, otherwise it throws ClassCastException.
                Bitmap bm = null;
                int count = 0;

                // 移除被參考次數最少的圖
                cache2.BitmapCache usageCache = (cache2.BitmapCache) this;
                // Iterating a synchronizedMap view requires holding the map's own lock, hence the
                // block below.
                Set<Map.Entry<Bitmap, Integer>> entrySet = usageCache.bitmapCounts.entrySet();
                synchronized (usageCache.bitmapCounts) {
                    for (Map.Entry<Bitmap, Integer> entry : entrySet) {
                        if (null == bm) {
                            bm = entry.getKey();
                            count = entry.getValue();
                        } else {
                            Integer cnt = entry.getValue();
                            if (cnt < count) {
                                bm = entry.getKey();
                                count = cnt;
                            }
                        }
                    }
                }

                usageCache.bitmapCounts.remove(bm);
                // Only bitmaps still in bitmapList reduce currentSize, so no size is subtracted
                // twice.
                if (bitmapList.remove(bm)) {
                    currentSize -= bm.getRowBytes() * bm.getHeight();
                }
            }

            // Add this bitmap.
            bitmapList.add((V) bitmap);
            currentSize += bitmapSize;

            bmSaved = true;
        }

        // Even an uncounted, oversized bitmap is stored by reference here; the false return tells
        // the caller it was left out of currentSize.
        super.put(key, bitmap);
        return bmSaved;
    }

    @Override
    public void clear() {
        bitmapList.clear();
        currentSize = 0;
        super.clear();
    }

    @Override
    public void remove(K key) {
        // The bitmap is looked up before its key is removed, since its size could not be
        // subtracted afterwards.
        V bitmap = super.get(key);
        if (null != bitmap && bitmapList.remove(bitmap)) {
            currentSize -= ((Bitmap) bitmap).getRowBytes() * ((Bitmap) bitmap).getHeight();
        }
        super.remove(key);
    }


}
