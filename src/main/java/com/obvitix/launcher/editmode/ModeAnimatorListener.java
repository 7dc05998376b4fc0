/*
 * Finishes an animation by turning on the workspace's edit mode, clearing the launcher's animating
 * flag, and turning off hardware layers and the transitioning flag.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ModeAnimatorListener extends AnimatorListenerAdapter {
    final EditLayer editLayer;
    final EditModeOrientation mode;

    ModeAnimatorListener(EditLayer editLayer, EditModeOrientation mode) {
        this.editLayer = editLayer;
        this.mode = mode;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        editLayer.workspace.setEditMode(true);
        editLayer.launcher.setAnimating(false);
        // Only the horizontal orientation resets the event hub's pull state and sets the moved
        // layer to pull from its start.
        if (mode == EditModeOrientation.HORIZONTAL) {
            editLayer.launcher.getEventHub().setState(com.obvitix.launcher.g.PullState.RESET, new boolean[]{false});
            editLayer.movedLayer.setMode(com.obvitix.launcher.g.PullMode.PULL_FROM_START);
        }
        editLayer.setHwLayerEnabled(false);
        editLayer.transitioning = false;
    }
}
