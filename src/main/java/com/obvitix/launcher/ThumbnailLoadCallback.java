/*
 * Receives a Volley image result for one wallpaper thumbnail. It processes the bitmap through
 * AppNameUtils.processBitmap, caches it in LauncherApplication under its key and shows it. Without
 * a bitmap the fallback is shown instead. Volley can answer first with an empty immediate
 * container when the image is not cached, so the fallback serves as a placeholder until the real
 * response arrives.
 */
package com.obvitix.launcher;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.obvitix.imageloader.AppNameUtils;

class ThumbnailLoadCallback implements ImageLoader.ImageListener {
    final WallpaperAdapter adapter;
    private ImageView imageView;
    private Bitmap fallbackBitmap;
    private String key;
    
    public ThumbnailLoadCallback(WallpaperAdapter adapter, ImageView imageView, Bitmap fallbackBitmap, String key) {
        this.adapter = adapter;
        this.imageView = imageView;
        this.fallbackBitmap = fallbackBitmap;
        this.key = key;
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer result, boolean isImmediate) {
        // The view's tag must still equal this request's key; a recycled view that now shows
        // another thumbnail is left alone.
        if (this.imageView.getTag().equals(key)) {
            Bitmap bmp = result.getBitmap();
            if (bmp != null) {
                bmp = AppNameUtils.processBitmap(this.adapter.context, bmp, false);
                LauncherApplication.cacheThumbnail(key, bmp);
                this.imageView.setImageBitmap(bmp);
            } else if(fallbackBitmap != null){
                this.imageView.setImageBitmap(fallbackBitmap);
            } 
        }            
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
};
