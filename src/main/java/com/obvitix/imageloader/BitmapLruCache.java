package com.obvitix.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.a.a.a.q;

public class BitmapLruCache extends LruCache<String,Bitmap> implements q {
    public BitmapLruCache(int maxSize){
        super(maxSize);
    }

    /**
     * Entries are weighed in bytes, so maxSize is a byte budget, not an entry count.
     */
    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmapSize(key, bitmap);
    }

    protected int bitmapSize(String key, Bitmap bitmap){
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap a(String key) {
        return get(key);
    }

    // Only caches the bitmap if no entry exists for the key yet.
    @Override
    public void a(String key, Bitmap bitmap) {
        // A second put for an existing key is ignored, keeping the first bitmap.
        if(a(key) == null){
            put(key, bitmap);
        }
    }
}
