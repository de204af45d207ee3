/*
 * Keeps bitmaps in a two-tier memory cache keyed by string: a per-instance LRU map of strong
 * references, backed by a static soft-reference map shared by all instances. Entries pushed out of
 * the strong tier become soft references, which the collector may clear under memory pressure.
 * Lookups try the strong tier, then promote any surviving soft entry back into it.
 */
package loadimage;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageMemoryCache {
    private static final int HARD_CACHE_CAPACITY = 20;
    // Access-ordered LRU map; entries evicted beyond the capacity move to the soft cache.
    private HashMap mHardBitmapCache = new LinkedHashMap(10, 0.75F, true){

        @Override
        protected boolean removeEldestEntry(Map.Entry eldest) {
            // With capacity 20, the 21st distinct key demotes the least recently used entry.
            if (size()>HARD_CACHE_CAPACITY) {
                mSoftBitmapCache.put((String)eldest.getKey(), new SoftReference<Bitmap>((Bitmap)eldest.getValue()));
                return true;
            } else {
                return false;
            }
        }
    };

    static final ConcurrentHashMap<String, SoftReference<Bitmap>> mSoftBitmapCache
            = new ConcurrentHashMap<String, SoftReference<Bitmap>>(10);

    public void addBitmapToCache(String key, Bitmap bitmap) {
        if (bitmap != null) {
            synchronized (mHardBitmapCache) {
                mHardBitmapCache.put(key, bitmap);
            }
        }
    }

    public Bitmap getBitmapFromCache(String key) {
        if (key == null) {
            return null;
        }

        synchronized (mHardBitmapCache) {
            final Bitmap bitmap = (Bitmap) mHardBitmapCache.get(key);
            if (bitmap != null) {
                // Removing then re-putting places the key at the most recent end.
                mHardBitmapCache.remove(key);
                mHardBitmapCache.put(key, bitmap);
                return bitmap;
            }
        }

        SoftReference<Bitmap> bitmapReference = mSoftBitmapCache.get(key);
        if (bitmapReference != null) {
            final Bitmap bitmap = bitmapReference.get();
            if (bitmap != null) {
                synchronized (mHardBitmapCache) {
                    mHardBitmapCache.put(key, bitmap);
                }
                // Dropped after promotion so the key lives in one tier only.
                mSoftBitmapCache.remove(key);
                return bitmap;
            } else {
                // The collector cleared this bitmap, so the stale reference is discarded.
                mSoftBitmapCache.remove(key);
            }
        }

        return null;
    }
}
