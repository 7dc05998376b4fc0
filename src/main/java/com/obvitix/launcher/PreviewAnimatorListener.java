/*
 * Keeps the icon's animating flag true while a preview animation runs, then clears it on end and
 * runs the optional endAction.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PreviewAnimatorListener extends AnimatorListenerAdapter {
    final Runnable endAction;
    final FolderIcon icon;

    PreviewAnimatorListener(FolderIcon icon, Runnable endAction) {
        this.icon = icon;
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Cleared first so endAction sees the icon as idle.
        icon.animating = false;
        if (endAction != null) {
            endAction.run();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        icon.animating = true;
    }
}
