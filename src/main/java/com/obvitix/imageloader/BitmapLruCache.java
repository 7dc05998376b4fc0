/*
 * Keeps decoded bitmaps for Volley's ImageLoader in an LRU map whose capacity is counted in bytes,
 * since each entry is weighed by its byte count. Reads and writes go straight to the LruCache,
 * except that a write is ignored when the key already has an entry.
 */
package com.obvitix.imageloader;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends LruCache<String,Bitmap> implements ImageLoader.ImageCache {
    /**
     * maxSize is a byte budget, because sizeOf weighs each bitmap by its byte count.
     */
    public BitmapLruCache(int maxSize){
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap bitmap) {
        return bitmapSize(key, bitmap);
    }

    /**
     * This is protected so a subclass can change how much each entry counts against maxSize.
     */
    protected int bitmapSize(String key, Bitmap bitmap){
        return bitmap.getByteCount();
    }

    @Override
    public Bitmap getBitmap(String key) {
        return get(key);
    }

    // Only caches the bitmap if no entry exists for the key yet.
    @Override
    public void putBitmap(String key, Bitmap bitmap) {
        // The check goes through get, so an existing entry is also marked as most recently used.
        if(getBitmap(key) == null){
            put(key, bitmap);
        }
    }
}
