/*
 * String-keyed WeakBitmapCache whose entries are held through WeakReference. The garbage collector
 * can therefore reclaim a bitmap once nothing else refers to it.
 */
package cache2;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;

import app.cache.WeakBitmapCache;

/**
 * 以 WeakReference 保存 Bitmap 的 cache.
 */
public final class ReferenceBitmapCache extends WeakBitmapCache<String, Bitmap>
{
    @Override
    public WeakReference<Bitmap> createReference(Bitmap value) {
        return new WeakReference<Bitmap>(value);
    }
}
