// Stand-in for the EaseUI kit image cache (EaseImageCache); not the vendor's code.
package com.hyphenate.easeui.model;

import android.graphics.Bitmap;
import android.util.LruCache;

public class EaseImageCache {

    private static final EaseImageCache INSTANCE = new EaseImageCache();

    // at most 20 bitmaps are kept
    private final LruCache<String, Bitmap> cache = new LruCache<>(20);

    public static EaseImageCache getInstance() {
        return INSTANCE;
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }

    public Bitmap put(String key, Bitmap bitmap) {
        return cache.put(key, bitmap);
    }
}
