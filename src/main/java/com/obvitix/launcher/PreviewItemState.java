/*
 * Mutable holder for one folder-icon preview item's position, scale, alpha and drawable; the
 * constructor leaves the drawable unset.
 */
package com.obvitix.launcher;

import android.graphics.drawable.Drawable;

class PreviewItemState {
    int alpha;
    final FolderIcon folderIcon;
    Drawable icon;
    float scale;
    float x;
    float y;

    PreviewItemState(FolderIcon folderIcon, float x, float y, float scale, int alpha) {
        this.folderIcon = folderIcon;
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.alpha = alpha;
    }
}
