/*
 * Adds a slider image to the faded check, drawn over it and moved sideways and squashed slightly
 * in height as gradient progress goes from 0 to 1. run() and setCheckedImmediately recompute the
 * offset and vertical scale after the parent has updated progress, and draw paints the parent's
 * tinted check first, then the transformed slider. setBounds keeps the slider at its intrinsic
 * width on the left edge and derives how far it may travel.
 */
package com.obvitix.style.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class ScaledCheckDrawable extends FadeCheckDrawable {
    private static final String TAG = ScaledCheckDrawable.class.getSimpleName();
    private BitmapDrawable scaledBitmap;
    float scaleY;
    float translateX;
    float maxTranslate;

    public ScaledCheckDrawable(int color0, int color1, Drawable check, Drawable slider) {
        super(color0, color1, check);
            // slider must be a BitmapDrawable, or the cast throws.
            scaledBitmap = (BitmapDrawable) slider;
        translateX = 0;
        scaleY = 1f;
    }


    private void updateTransform(float v) {
        Log.d(TAG, "genScaleValue " + v + " max " + maxTranslate);
        translateX = maxTranslate * v;
        // translateX runs from 0 to maxTranslate; scaleY is 1 at both ends and lowest at v = 0.5,
        // where 0.05 − 0.1 + 1 = 0.95.
        scaleY = 0.2f * v * v - 0.2f * v + 1;
    }

    @Override
    public void setCheckedImmediately(boolean checked) {
        super.setCheckedImmediately(checked);
        updateTransform(gradient.progress);
    }

    @Override
    public void draw(Canvas canvas) {
        Log.d(TAG, "draw tx " + translateX + " scale " + scaleY);
        super.draw(canvas);
            canvas.save();
            canvas.translate(translateX, 0);
            // Scales only vertically, about the line y = bounds.bottom / 2 with integer division.
            canvas.scale(1f, scaleY, 0, getBounds().bottom / 2);
            scaledBitmap.draw(canvas);
            canvas.restore();
    }

    @Override
    public void run() {
        super.run();
        // Reads the progress that super.run has just advanced or snapped.
        updateTransform(gradient.progress);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // The slider sits at the left edge, as wide as its intrinsic width and as tall as the
        // bounds.
        scaledBitmap.setBounds(left, top, left + scaledBitmap.getIntrinsicWidth(), bottom);
        // For example, bounds 120 px wide and an intrinsic width of 40 let it slide up to 80 px.
        maxTranslate = right - left - scaledBitmap.getIntrinsicWidth();
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        scaledBitmap.setBounds(bounds.left, bounds.top, bounds.left + scaledBitmap.getIntrinsicWidth(), bounds.bottom);
        // Same layout as the four-int overload, taken from the Rect.
        maxTranslate = bounds.width() - scaledBitmap.getIntrinsicWidth();
    }

    @Override
    public void stop() {
        super.stop();
    }
}
