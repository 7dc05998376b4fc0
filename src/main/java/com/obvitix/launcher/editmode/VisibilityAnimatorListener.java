/*
 * At animation end, either hides the edit layer or, when the layer is to stay visible, installs
 * the given EditLayer as the workspace's page switch listener.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class VisibilityAnimatorListener extends AnimatorListenerAdapter {
    final EditLayer editLayer;
    /**
     * Read only when visibleAfterAnim is true.
     */
    EditLayer pageSwitchListener;
    boolean visibleAfterAnim;

    public VisibilityAnimatorListener(EditLayer editLayer,
                                      EditLayer pageSwitchListener, boolean visibleAfterAnim) {
        super();
        this.editLayer = editLayer;
        this.pageSwitchListener = pageSwitchListener;
        this.visibleAfterAnim = visibleAfterAnim;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!visibleAfterAnim) {
            editLayer.setVisibility(View.INVISIBLE);
        } else {
            editLayer.workspace.setPageSwitchListener(pageSwitchListener);
        }
    }
}
