/*
 * Keeps bitmaps keyed by component in insertion order and tracks their summed byte size. It evicts
 * and recycles the oldest entries once the total exceeds the limit given to the constructor.
 * putBitmap subtracts a replaced entry's size before adding the new one, so currentSize stays the
 * sum of the stored bitmaps' sizes.
 */
package com.obvitix.launcher;

import android.content.ComponentName;
import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

class BitmapCache {
    private Map<ComponentName, Bitmap> bitmaps = new LinkedHashMap<ComponentName, Bitmap>();
    private long maxSize;
    private long currentSize;

    /**
     * Holds up to maxSize bytes of bitmaps.
     */
    BitmapCache(long maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * Evicts from the front of the LinkedHashMap, oldest insertion first. E.g. with maxSize 100
     * and A (60) then B (50) stored, the total of 110 drops A and leaves 50. Evicted bitmaps are
     * recycled, so holders of them can no longer draw them.
     */
    private void trimToSize() {
        if(this.currentSize > this.maxSize) {
            Iterator<Map.Entry<ComponentName, Bitmap>> iterator = bitmaps.entrySet().iterator();
            
            do {
                if(!iterator.hasNext()) {
                    return;
                }
                
                Map.Entry<ComponentName, Bitmap> entry = iterator.next();
                this.currentSize -= this.getBitmapSize(entry.getValue());
                recycleBitmap(entry.getValue());
                iterator.remove();
            } while(this.currentSize > this.maxSize);
        }
    }

    long getBitmapSize(Bitmap bitmap) {
        // E.g. rowBytes 400 and height 50 give 20000 bytes; a null bitmap counts as 0.
        return bitmap == null ? 0 : (long)(bitmap.getRowBytes() * bitmap.getHeight());
    }


    public Bitmap getBitmap(ComponentName key) {
        Bitmap bitmap = null;
        try {
            bitmap = bitmaps.containsKey(key) ? bitmaps.get(key) : null;
        } catch (NullPointerException e) {
        }
        return bitmap;
    }

    public void putBitmap(ComponentName key, Bitmap bitmap) {
        try {
            // Replacing an existing key keeps that key's original place in the insertion order, so
            // it is not moved to the newest end.
            if (bitmaps.containsKey(key)) {
                currentSize -= getBitmapSize(bitmaps.get(key));
            }
            bitmaps.put(key, bitmap);
            currentSize += getBitmapSize(bitmap);

            // trimToSize is entered only once the total reaches 10, and it then evicts only while
            // the total exceeds maxSize.
            if (currentSize >= 10L) {
                trimToSize();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
