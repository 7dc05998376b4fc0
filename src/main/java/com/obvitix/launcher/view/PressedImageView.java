/*
 * Caches the image's drawable and darkens it with a color filter while the view is pressed.
 * drawableStateChanged switches the filter on and off as the pressed state changes, and the
 * drawable's callback is set on window attach and cleared on detach.
 */
package com.obvitix.launcher.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that darkens its drawable with a color filter while it is pressed
 * and clears the filter again when it is released.
 */
public class PressedImageView extends ImageView {
    private Drawable drawable;
    /**
     * Tracks whether the filter is currently set, so repeated state changes apply or clear it only
     * once each.
     */
    private boolean filterApplied;

    public PressedImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // Only the drawable present at construction is cached; an image set later is picked up
        // only if this was null.
        loadDrawable();
    }
    
    private void loadDrawable(){
    	drawable = getDrawable();	
    }

    @Override
    protected void drawableStateChanged() {
        if (isPressed()) {
            setImagePressed(true);
        } else {
            setImagePressed(false);
        }
        super.drawableStateChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if(drawable != null) {
        	drawable.setCallback(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(drawable != null) {
            drawable.setCallback(null);
        }
    }

    void setImagePressed(boolean pressed) {
        if (pressed) {
            // Lazy fetch for when no drawable existed at construction time.
            if (drawable==null) {

            	drawable = getDrawable();
            }

            // semi-transparent black overlay while pressed
            if (!filterApplied && drawable != null) {
                // SRC_ATOP draws the overlay only over the drawable's own pixels, so its
                // transparent areas stay clear.
                drawable.setColorFilter(0x66000000, PorterDuff.Mode.SRC_ATOP);
                invalidate();
                filterApplied = true;
            }
            
        } else {
            if (filterApplied && drawable != null) {
            	drawable.clearColorFilter();
                invalidate();
                filterApplied = false;
            }
        }
    }
}
