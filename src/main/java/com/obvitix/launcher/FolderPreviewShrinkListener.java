/*
 * Scales the preview from 15% above the base size back down to the base, redrawing the layout each
 * frame.
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;

class FolderPreviewShrinkListener implements ValueAnimator.AnimatorUpdateListener {
    final FolderPreview preview;
    final int baseWidth;

    FolderPreviewShrinkListener(FolderPreview preview, int width) {
        this.preview = preview;
        baseWidth = width;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = ((Float) animation.getAnimatedValue()).floatValue();
        // E.g. base 100 gives 115 at progress 0, 107.5 at 0.5 and 100 at 1.
        preview.scale = (1.0f + (0.15f * (1.0f - progress))) * baseWidth;
        if (preview.layout != null) {
            preview.layout.invalidate();
        }
    }
}
