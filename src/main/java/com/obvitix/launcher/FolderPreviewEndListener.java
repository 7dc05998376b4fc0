/*
 * When the shrink animation ends, including by cancel, reports the preview to its CellLayout;
 * nothing happens if no layout is set.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FolderPreviewEndListener extends AnimatorListenerAdapter {
    final FolderPreview preview;

    FolderPreviewEndListener(FolderPreview preview) {
        this.preview = preview;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (preview.layout != null) {
            preview.layout.onPreviewShrunk(preview);
        }
    }
}
