/*
 * Moves a folder icon's preview state in a straight line from the start point to endState's
 * position. It also scales it from 1 to endState's scale and redraws the icon each frame.
 */
package com.obvitix.launcher;

import android.animation.ValueAnimator;

class PreviewAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final FolderIcon icon;
    final boolean reverse;
    final float startX;
    final PreviewItemState endState;
    final float startY;

    PreviewAnimationListener(FolderIcon icon, boolean reverse, float startX,
            PreviewItemState endState, float startY) {
        this.icon = icon;
        this.reverse = reverse;
        this.startX = startX;
        this.endState = endState;
        this.startY = startY;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float progress = ((Float) animation.getAnimatedValue()).floatValue();
        // reverse plays the same path backwards, from endState toward the start.
        if (reverse) {
            progress = 1.0f - progress;
        }

        /* When animation updates, change to new x/y and scale values*/
        /* in PreviewItemState of FolderIcon class*/
        icon.previewState.x = startX + ((endState.x - startX) * progress);
        icon.previewState.y = startY + ((endState.y - startY) * progress);
        // Scale always starts from 1, not from a stored start value; e.g. end scale 0.5 at
        // progress 0.4 gives 0.8.
        icon.previewState.scale = 1.0f + (progress * (endState.scale - 1.0f));
        icon.invalidate();
    }
}
