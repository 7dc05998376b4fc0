/*
 * Keeps the edit layer's widgetPanel view disabled while an animation runs and enables it when the
 * animation ends.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ViewDisableAnimatorListener extends AnimatorListenerAdapter {
    final EditLayer editLayer;

    ViewDisableAnimatorListener(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // widgetPanel must be set before this listener runs.
        editLayer.widgetPanel.setEnabled(true);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Both callbacks read widgetPanel from the layer at call time, so if it is changed
        // mid-animation, the newer view is the one enabled.
        editLayer.widgetPanel.setEnabled(false);
    }
}
