/*
 * At animation end, resets the moved layer's pull state and then the whole edit mode through
 * resetEditMode.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ResetAnimatorListener extends AnimatorListenerAdapter {
    final EditLayer editLayer;

    ResetAnimatorListener(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // A one-element false flag array is passed here.
        editLayer.movedLayer.setState(com.obvitix.launcher.g.PullState.RESET, new boolean[]{false});
        editLayer.resetEditMode();
    }
}
