/*
 * Static map from key to soft reference, the second cache level behind ImageLruCache; the
 * collector may clear a bitmap, and a lookup then returns null.
 */
package com.example.technicianmatter.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Javabean : 使用软引用缓存图片
 *
 */
public class ImageSoftReference {

    private static Map<String, SoftReference<Bitmap>> mMap = new HashMap<>();

    public static void putSoftReference(String url, Bitmap bitmap) {

        //因为SoftReference不是键值对模式,所以自定义了Map对象作缓存
        SoftReference<Bitmap> bitmapReference = new SoftReference<>(bitmap);
        // A later put with the same key replaces the earlier reference; cleared references stay in
        // the map.
        mMap.put(url,bitmapReference);
    }

    public static Bitmap getSoftReference(String url) {

        SoftReference<Bitmap> reference = mMap.get(url);
        if(reference != null){
            Bitmap bitmap = reference.get();
            if(bitmap != null){
                return bitmap;
            }
        }
        return null;
    }
}
