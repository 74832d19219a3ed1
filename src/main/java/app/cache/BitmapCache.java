package app.cache;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * 區域圖片快取的介面
 */
public interface BitmapCache<K,V> {

    /**
     * 將圖存入快取
     * @param   uri             圖 uri
     * @param   bitmap          圖
     * @return  bitmap 是否有存入快取
     */
    boolean put(String uri, Bitmap bitmap);

    /**
     * 從快取中移除圖
     * @param uri   圖之 uri
     */
    void remove(K uri);

    /** 清空快取 */
    void clear();

    /**
     * 取得快取中的圖
     * @param   uri
     * @return  null: 沒有快取
     */
    V get(K uri);

    /**
     * @return  圖之 uri 集合
     */
    Collection<K> keys();
}
