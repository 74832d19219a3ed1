package app.cache;

import android.graphics.Bitmap;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides an unlimited bitmap cache.
 */
public abstract class WeakBitmapCache<K,V> implements BitmapCache<K,V> {

    /** Maps a bitmap URI to a reference to the bitmap. */
    public final Map<K, Reference<V>> bitmaps = Collections.synchronizedMap(
            new HashMap<K, Reference<V>>());


    /**
     * @param   key             圖的 URI
     * @param   bitmap          圖
     * @return  是否有存入快取(永遠是 true)
     */
    @Override
    public boolean put(String key, Bitmap bitmap) {
        // Unchecked casts store the key as K and the reference as Reference<V>, so subclasses must
        // keep these types matching.
        bitmaps.put((K) key, (Reference<V>) createReference(bitmap));
        return true;
    }


    @Override
    public void clear() { bitmaps.clear(); }

    @Override
    public final Collection<K> keys() {
        // This is the live key view of a synchronized map, so callers must hold the bitmaps lock
        // while iterating it.
        return bitmaps.keySet();
    }

    @Override
    public void remove(K key) { bitmaps.remove(key); }


    @Override
    public V get(K key) {
        Reference<V> ref = bitmaps.get(key);
        // Returns null both for an absent key and for a reference that has already been cleared.
        return null != ref ? ref.get() : null;
    }


    /** Creates a WeakReference to the given bitmap. */
    public abstract WeakReference createReference(Bitmap bitmap);


}
