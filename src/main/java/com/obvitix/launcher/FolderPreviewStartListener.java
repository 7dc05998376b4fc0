/*
 * Start listener for each grow animation; its callback does nothing, so starting a grow has no
 * side effect here.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FolderPreviewStartListener extends AnimatorListenerAdapter {
    final FolderPreview preview;

    FolderPreviewStartListener(FolderPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }
}
