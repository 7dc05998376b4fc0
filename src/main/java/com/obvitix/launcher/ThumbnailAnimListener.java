/*
 * Runs when a wallpaper thumbnail animation ends, and acts only for the adapter's most recently
 * animated position. If no animation is still flagged, it restores wrap-content layout on the
 * thumbnail view, turns off the edit layer's hardware layer and refreshes the list. Otherwise it
 * only clears the animating flag.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;

import com.obvitix.imageloader.AppNameUtils;

class ThumbnailAnimListener extends AnimatorListenerAdapter {

    final WallpaperAdapter adapter;
    private int position;

    public ThumbnailAnimListener(WallpaperAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        AppNameUtils.log("WallpaperThumbnailAdapter",
            "isAnimExcute: " + this.adapter.animating
                + " position: " + position
                + " lastAnimPos: " + adapter.lastAnimPosition);
        if (!this.adapter.animating && this.adapter.thumbnailView != null
            && position == adapter.lastAnimPosition) {
            AppNameUtils.log("WallpaperThumbnailAdapter",
                "AnimatorListener set layout after animation");
            final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
            this.adapter.thumbnailView.setLayoutParams(layoutParams);
            this.adapter.launcher.getEditLayer().setHwLayerEnabled(false);
            adapter.notifyDataSetChanged();
        } else  if (position == adapter.lastAnimPosition) {
            this.adapter.animating = false;
        }
    }
}
