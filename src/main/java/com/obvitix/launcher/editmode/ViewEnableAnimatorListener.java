/*
 * Disables the view given at construction when an animation starts and enables it when the
 * animation ends; unlike ViewDisableAnimatorListener, the view is fixed rather than read from the
 * edit layer.
 */
package com.obvitix.launcher.editmode;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ViewEnableAnimatorListener extends AnimatorListenerAdapter {
    final EditLayer editLayer;
    final View view;

    ViewEnableAnimatorListener(EditLayer editLayer, View view) {
        this.editLayer = editLayer;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setEnabled(true);
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setEnabled(false);
    }
}
