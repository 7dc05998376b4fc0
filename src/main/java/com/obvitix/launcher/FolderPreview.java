/*
 * Grows and shrinks a folder preview and exposes its current size in scale for the CellLayout that
 * draws it. Each animation lasts 100 ms and runs progress from 0 to 1 through a listener that
 * writes scale and invalidates layout. Starting either animation cancels the other, so scale
 * follows the most recent request. The background drawable, size and padding are static, so every
 * instance shares them.
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.obvitix.home.R;

public class FolderPreview {
    public static Drawable background = null;
    public static int previewSize = -1;
    public static int padding = -1;
    public FolderIcon icon = null;

    private ValueAnimator growAnimator;
    public int offsetX;
    public int offsetY;
    private ValueAnimator shrinkAnimator;
    public float scale;
    CellLayout layout;

    public FolderPreview(Launcher launcher, FolderIcon icon, IconCache cache) {
        this.icon = icon;
        Resources res = launcher.getResources();
        // FolderIcon.needsInit gates the shared setup, so resources and the theme bitmap are read
        // only by the first preview created while the flag is set.
        if (FolderIcon.needsInit) {
            previewSize = IconCache.getIconSize(res);
            padding = res.getDimensionPixelSize(R.dimen.folder_preview_padding);
            Bitmap iconFolder = cache.getThemeBitmap("icon_folder_background.png");
            background = new ColorFilterBitmapDrawable(iconFolder);
            FolderIcon.needsInit = false;
        }
    }

    public float getScale() {
        return scale;
    }

    public void animateGrow() {
        if (shrinkAnimator != null) {
             shrinkAnimator.cancel();
        }
        growAnimator = AnimatorFactory.createFloatAnimator(new float[] { 0.0f, 1.0f });
        growAnimator.setDuration(100L);
        growAnimator.addUpdateListener(new FolderPreviewGrowListener(this, previewSize));
        growAnimator.addListener(new FolderPreviewStartListener(this));
        growAnimator.start();
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void setLayout(CellLayout layout) {
        this.layout = layout;
    }

    /**
     * When the shrink ends, FolderPreviewEndListener reports it to layout, if one is set, through
     * onPreviewShrunk.
     */
    public void animateShrink() {
        if (growAnimator != null) {
            growAnimator.cancel();
        }
        shrinkAnimator = AnimatorFactory.createFloatAnimator(new float[] { 0.0f, 1.0f });
        shrinkAnimator.setDuration(100L);
        shrinkAnimator.addUpdateListener(new FolderPreviewShrinkListener(this, previewSize));
        shrinkAnimator.addListener(new FolderPreviewEndListener(this));
        shrinkAnimator.start();
    }
}
