package com.calvero.voyage.media;

import android.graphics.Bitmap;
import android.util.LruCache;

import java.util.Map;

/**
 * Singleton memory cache for bitmaps, sized in kilobytes rather than entry count.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    @SuppressWarnings("unused")
    private static final String TAG = "BitmapLruCache";

    private static final int FRACTION_OF_AVAILABLE_MEMORY = 4;

    private static BitmapLruCache lru = null;

    public static BitmapLruCache instance() {

        if (lru == null) {

            final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024L); // units of Kilobyte

            // Capacity is a quarter of the heap limit, in KB. For example, a 256 MB limit is
            // 262144 KB, which gives a 65536 KB cache.
            final int cacheSize = memClass / FRACTION_OF_AVAILABLE_MEMORY;

            lru = new BitmapLruCache(cacheSize);
        }

        return lru;
    }

    private BitmapLruCache(int cacheSize) {
        super(cacheSize);
    }

    /**
     * Must return KB to match the capacity unit. A bitmap under 1024 bytes counts as 0.
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {

        // The cache size will be measured in kilobytes rather than
        // number of items.
        return bitmap.getByteCount() / 1024;
    }

    @Override
    protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
        // removed bitmaps are not recycled here.
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {

        // A recycled entry reads as absent, so it gets replaced.
        if (getBitmapFromMemCache(key) == null) {
            put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        Bitmap bitmap = get(key);
        if (bitmap != null && bitmap.isRecycled()) {
            bitmap = null;
        }
        return bitmap;
    }

    // return the first bitmap of correct size that is found, otherwise the last one looked at.
    public Bitmap getBitmap(int width, int height) {

        Bitmap bitmap = null;
        // Iterate a copy, because each get() reorders the live map. Returns null when the cache is
        // empty.
        Map<String, Bitmap> bitmaps = snapshot();
        for (String key : bitmaps.keySet()) {
            bitmap = bitmaps.get(key);
            if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
                break;
            }
        }
        return bitmap;

    }
}
