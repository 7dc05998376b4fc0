/*
 * At animation end, resets the moved layer's pull state with an empty flag array and turns off the
 * edit layer's hardware layers, the same steps ResetHwAnimatorListener takes.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetHwLayerAnimatorListener extends AnimatorListenerAdapter {
    final EditLayer editLayer;

    ResetHwLayerAnimatorListener(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        editLayer.movedLayer.setState(com.obvitix.launcher.g.PullState.RESET, new boolean[0]);
        editLayer.setHwLayerEnabled(false);
    }
}
