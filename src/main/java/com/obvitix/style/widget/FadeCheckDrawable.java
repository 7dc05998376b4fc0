/*
 * Draws a check shape tinted by a color that fades between two colors, animating the fade when the
 * checked state changes. setChecked calls start(), which runs one frame: animate moves
 * gradient.progress one stepSize toward the checked or unchecked end and re-posts this Runnable 16
 * ms later through scheduleSelf, until it is near that end; stop() then snaps progress to exactly
 * 0 or 1. Each frame then recolors from the progress and invalidates. setCheckedImmediately skips
 * the animation; the running flag keeps a second frame chain from starting.
 */
package com.obvitix.style.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Checkable;

public class FadeCheckDrawable extends Drawable implements Checkable, Animatable, Runnable {
    private static final String TAG = FadeCheckDrawable.class.getSimpleName();

    public void setCheckDrawable(Drawable checkDrawable) {
        // extractAlpha keeps only the shape, so the paint color set in draw tints it; the argument
        // must be a BitmapDrawable or the cast throws.
        checkBitmap = new BitmapDrawable(((BitmapDrawable) checkDrawable).getBitmap().extractAlpha());
    }

    private Paint paint = new Paint();
    private boolean running = false;
    boolean checked;
    private BitmapDrawable checkBitmap;
    // color range
    ColorGradient gradient = new ColorGradient();
    private int duration = 200;
    /**
     * Fraction of the full fade added or removed per frame; set from duration.
     */
    private float stepSize = 0;

    public FadeCheckDrawable(int color0, int color1) {
        setColors(color0, color1, true);
        setDuration(200);
    }
    public FadeCheckDrawable(int color0, int color1, Drawable checkDrawable) {
        this(color0, color1);
        setCheckDrawable(checkDrawable);
    }

    @Override
    public void setAlpha(int i) {

    }

    /**
     * Clamps the step into the range 0 to 1.
     */
    public synchronized void setGradientProgress(float step) {
        if (step < 0)
            step = 0;
        if (step > 1)
            step = 1;
        gradient.progress = step;
    }

    public void setDuration(int durationMs) {
        duration = durationMs;
        // Frames are taken as about 16.67 ms each: 200 ms gives (int)(12.0 + 0.5) = 12 frames, so
        // stepSize = 1/12, about 0.083.
        stepSize = 1f / (int) (duration / 16.666666f + 0.5f);
    }

    public void setColors(int startColor, int endColor,boolean useStartColor) {
        // Only a change in either color resets the cache and current color; the same pair leaves
        // an ongoing fade untouched.
        if (gradient.startColor != startColor || gradient.endColor != endColor) {
            gradient.startColor = startColor;
            gradient.endColor = endColor;
            gradient.resetColor(useStartColor);
        }
    }
    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        if (checkBitmap != null) {
            checkBitmap.setBounds(left, top, right, bottom);
        }
    }

    @Override
    public void setBounds(Rect bounds) {
        super.setBounds(bounds);
        if (checkBitmap != null) {
            checkBitmap.setBounds(bounds);
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    void animate(boolean animate) {
        long nextTick = SystemClock.uptimeMillis();
        // With stepSize 1/12, progress climbs while it is at most 0.9 − 0.083 = 0.817: ten steps
        // reach 10/12 (0.833), the test fails, and stop() snaps to 1.
        if (isChecked()&&gradient.progress<=0.9f-stepSize){
            setGradientProgress(gradient.progress+stepSize);
            // scheduleSelf hands this Runnable to the Drawable's callback; with no callback
            // attached no further frame runs.
            scheduleSelf(this, nextTick + 16);
        }
        else if(!isChecked()&&gradient.progress>=stepSize+0.1){

            setGradientProgress(gradient.progress-stepSize);
            scheduleSelf(this, nextTick + 16);
        }else
            stop();
    }
    
    public void setCheckedImmediately(boolean checked){
        this.checked = checked;
        // Jumps progress and color to the final state and redraws once.
        setGradientProgress(this.checked ? 1f : 0f);
        gradient.updateColor(gradient.progress);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Log.d(TAG, "draw mGrad.useColor " + gradient.currentColor + " mGrad.step " + gradient.progress);
        paint.setColor(gradient.currentColor);
        // Needs checkBitmap, set by the three-argument constructor or setCheckDrawable; the bitmap
        // is drawn at the canvas origin.
        canvas.drawBitmap(checkBitmap.getBitmap(), 0, 0, paint);

    }

    @Override
    public boolean isChecked() {
        return this.checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // If a fade is already running, start() does nothing and the pending frames pick up the
        // new state, since animate reads isChecked each tick.
        start();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());

    }

    @Override
    public void start() {
        if(!isRunning()) {
            running = true;
            run();
        }
    }

    @Override
    public void stop() {
        // Snaps to the end matching the current state and clears running so the next start()
        // begins a fresh frame chain.
        setGradientProgress(isChecked() ? 1f : 0f);
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // animate must run first so updateColor reads the advanced or snapped progress before the
        // redraw is requested.
        animate(true);
        gradient.updateColor(gradient.progress);
        invalidateSelf();
    }

}
