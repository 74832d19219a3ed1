/*
 * Keeps book cover drawables in a process-wide LruCache sized in kilobytes. saveCover decodes or
 * wraps a bitmap and stores it under "drawableFromNet-" plus the given string. getCachedDrawable
 * reads it back with the same key pattern, so a lookup hits only when both use the same string.
 * The cache and the singleton instance are both static fields created on first use. remove works
 * on a separate store, the inherited DataCache entries list, and drops the one entry whose key
 * getSubsJsonKey builds.
 */
package app.book.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.DataCache;
import app.util3.Logger;

/**
 * 這 cache 只允許作 &lt;url, {@link BitmapDrawable}&gt; 一一封裝
 */
public final class BitmapDrawableCache extends DataCache {

    // Statics:

    public static BitmapDrawableCache instance;
    public static LruCache<String, BitmapDrawable> memoryCache;

    /**
     * 擷取圖書封面用, 從 &lt; (Static) Memory Cache &gt; 擷取, 失敗傳回 null.
     */
    @Nullable
    public static BitmapDrawable getCachedDrawable(@Nullable String bookId) {
        BitmapDrawable result = null;

        // The do/while(false) lets a null id break out before the lookup, so the method returns
        // null without touching the cache.
        do {
            if (bookId == null) {
                break;
            }

            // Same key shape as saveCover: bookId "B42" gives "drawableFromNet-B42".
            final String cacheKey = "drawableFromNet-[url]".replace("[url]", bookId);
            result = getMemoryCache().get(cacheKey);
        } while (false);

        return result;
    }

    /**
     * Decodes the downloaded cover and keeps it in the memory cache under its url, where
     * {@link #getCachedDrawable} finds it. Returns null if the bytes are no image.
     */
    @Nullable
    public static BitmapDrawable saveCover(@Nullable Context context, @NonNull byte[] data, @Nullable String url) {
        // BitmapFactory.decodeByteArray returns null for bytes it cannot decode, and the overload
        // below logs that case and returns null.
        return saveCover(context, BitmapFactory.decodeByteArray(data, 0, data.length), url);
    }

    @Nullable
    public static BitmapDrawable saveCover(@Nullable Context context, @Nullable Bitmap bitmap, @Nullable String url) {
        if (bitmap == null) {
            Logger.error("saveCover(): bitmap == null [url = " + url + "]");
            return null;
        }
        // With no Context the drawable gets null Resources. It is still built and cached.
        final BitmapDrawable drawable = (context != null)
                ? new BitmapDrawable(context.getResources(), bitmap)
                : new BitmapDrawable(null, bitmap);
        // A null url still returns the drawable but does not cache it, so getCachedDrawable can
        // never find it.
        if (url != null) {
            getMemoryCache().put("drawableFromNet-[url]".replace("[url]", url), drawable);
        }
        return drawable;
    }

    @NonNull
    public static String getSubsJsonKey(@NonNull String typeName, @NonNull String bookId) {
        // Key building is delegated to BookCoverCache.prefKey with a fixed prefix. remove relies
        // on the same key, so both must go through this method.
        return BookCoverCache.prefKey("2cSubsJsonCont", typeName, bookId);
    }

    @NonNull
    public static BitmapDrawableCache getInstance() {
        // Lazy singleton created on the first call. remove reaches DataCache entries through it.
        if (instance == null) {
            instance = new BitmapDrawableCache();
        }
        return instance;
    }

    @NonNull
    public static LruCache<String, BitmapDrawable> getMemoryCache() {
        if (memoryCache == null) {
            // 快取大小為最大可用記憶體 (KB) 的 1/8
            int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
            memoryCache = new LruCache<String, BitmapDrawable>(cacheSize) {
                @Override
                public final int sizeOf(String key, BitmapDrawable bd) {
                    int result;

                    do {
                        // A drawable whose bitmap is null is logged and counted as 0 KB, so it
                        // takes no capacity.
                        if (bd.getBitmap() == null) {
                            Logger.error("sizeOf(): " +  "key = " + key);
                            Logger.error("sizeOf(): " + "bitmap == null");

                            result = 0;
                            break;
                        } else {
                            // Example: a 200x300 ARGB_8888 bitmap is 240000 bytes, and 240000 /
                            // 1024 truncates to 234 KB. Bitmaps under 1024 bytes count as 0.
                            result = bd.getBitmap().getByteCount() / 1024;
                        }
                    } while (false);

                    return result; // this is KB
                }
            };
        }
        return memoryCache;
    }

    /**
     * 移除 (typeName, bookId) 對應的 2cSubsJsonCont 快取資料.
     */
    public static void remove(@NonNull String typeName, @NonNull String bookId) {
        DataCache cache = getInstance();
        String key = getSubsJsonKey(typeName, bookId);
        // Both the scan and the removal happen while holding the entries list's monitor.
        synchronized (cache.entries) {
            for (int i = 0; i < cache.entries.size(); i++) {
                final DataCache.Entry data = (DataCache.Entry) cache.entries.get(i);
                final String url = data.key;
                // Only the first matching entry is removed. The break also stops the loop before
                // the shifted indices after remove(i) could matter.
                if (url.equals(key)) {
                    cache.entries.remove(i);
                    break;
                }
            }
        }
    }
}
