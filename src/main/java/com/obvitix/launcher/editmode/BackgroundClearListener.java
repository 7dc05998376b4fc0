/*
 * When an animation ends, recycles the bitmap backgrounds of the edit layer's widget item
 * container and widget list. It then clears both backgrounds, hides the container and re-enables
 * the list, reaching those two views through the shared EditLayer reference.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.obvitix.imageloader.AppNameUtils;

/**
 * listener for background recycle
 */
class BackgroundClearListener extends AnimatorListenerAdapter {
    final EditLayer editLayer;

    BackgroundClearListener(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        Drawable background = editLayer.widgetItemsContainer.getBackground();
        if (null != background) {
            // Any background found on either view must be a BitmapDrawable, or this cast fails.
            AppNameUtils.recycleBitmapDrawable((BitmapDrawable) background);
        }
        Drawable listBackground = editLayer.appWidgetList.getBackground();
        if (null != listBackground) {
            AppNameUtils.recycleBitmapDrawable((BitmapDrawable) listBackground);
        }
        editLayer.widgetItemsContainer.setBackground(null);
        editLayer.appWidgetList.setBackground(null);
        editLayer.widgetItemsContainer.setVisibility(View.GONE);
        editLayer.appWidgetList.setEnabled(true);
    }
}
