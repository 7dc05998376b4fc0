/*
 * Draws the given bitmap stretched to the drawable's bounds, smoothed while scaling. The intrinsic
 * size is the bitmap's size, and alpha and color filter go to the one shared paint.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * The wallpaper picture, drawn scaled into the bounds.
 */
public class WallpaperDrawable extends Drawable {
    private final Bitmap bitmap;
    /**
     * FILTER_BITMAP_FLAG smooths the picture when it is scaled up or down.
     */
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public WallpaperDrawable(Context context, Bitmap bitmap, ValueHolder holder) {
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rectangle takes the whole bitmap, stretched to the bounds without keeping
        // its aspect ratio.
        canvas.drawBitmap(bitmap, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported translucent whatever the bitmap holds, so whatever is behind it is still drawn.
        return PixelFormat.TRANSLUCENT;
    }
}
