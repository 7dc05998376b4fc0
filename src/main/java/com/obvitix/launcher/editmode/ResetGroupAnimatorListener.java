/*
 * At animation end, resets the moved layer's pull state with an empty flag array, puts the panels
 * back in place and turns off hardware layers.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetGroupAnimatorListener extends AnimatorListenerAdapter {
    final EditLayer editLayer;

    ResetGroupAnimatorListener(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        editLayer.movedLayer.setState(com.obvitix.launcher.g.PullState.RESET, new boolean[0]);
        editLayer.resetPanelPositions();
        editLayer.setHwLayerEnabled(false);
    }
}
