/*
 * Scales the preview up by as much as 15% of the base size as the grow animation advances,
 * redrawing the layout each frame.
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;

class FolderPreviewGrowListener implements ValueAnimator.AnimatorUpdateListener {
    final FolderPreview preview;
    final int baseWidth;

    FolderPreviewGrowListener(FolderPreview preview, int width) {
        this.preview = preview;
        this.baseWidth = width;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = ((Float) animation.getAnimatedValue()).floatValue();
        // E.g. base 100 at progress 0.5 gives 107.5, and at 1 reaches 115.
        preview.scale = (1.0f + (0.15f * progress)) * baseWidth;
        if (preview.layout != null) {
            preview.layout.invalidate();
        }
    }
}
