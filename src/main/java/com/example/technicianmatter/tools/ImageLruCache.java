/*
 * Keeps decoded bitmaps in two levels: a byte-bounded LruCache in front and ImageSoftReference's
 * soft map behind it. Bitmaps dropped by the LruCache move into the soft map, and lookups that
 * miss fall back to it.
 */
package com.example.technicianmatter.tools;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Javabean : 管理二级缓存 
 *
 */
public class ImageLruCache {

    private static ImageLruCache mCache = null;
    private LruCache<String, Bitmap> mLru = null;

    private ImageLruCache() {
        int totalMemory = (int) Runtime.getRuntime().maxMemory();
        // The budget is in bytes: half the heap limit, truncated to int. For example, a 64 MB
        // limit gives 33554432, and a 100x100 ARGB_8888 bitmap costs 40000.
        int cacheSize = totalMemory / 2;
        mLru = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getRowBytes() * value.getHeight();
            }

            @Override
            protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                //被LruCache淘汰的图片转存到软引用缓存中
                super.entryRemoved(evicted, key, oldValue, newValue);
                // evicted is true for size trimming and for evictAll, so clearLru also moves every
                // bitmap to the soft map; replaced or removed entries are not kept.
                if (evicted) {
                    ImageSoftReference.putSoftReference(key, oldValue);
                }
            }
        };
    }

    public static ImageLruCache getInstance() {
        //单例模式,防止出现多个ImageLruCache,无法对缓存进行统一管理

        if (mCache == null) {
            mCache = new ImageLruCache();
        }

        return mCache;
    }

    public void putLruCache(String key, Bitmap value) {
        mLru.put(key, value);
    }

    public Bitmap getLruCache(String key) {

        Bitmap bitmap = mLru.get(key);

        if (bitmap == null) {
            bitmap = ImageSoftReference.getSoftReference(key);
        }
        return bitmap;
    }

    public void clearLru() {
        mLru.evictAll();
    }

}
