package com.obvitix.launcher;

import android.content.Context;
import android.view.View;

/**
 * Stands in for the FloatingLayer, the folders' callbacks, until it joins the build (issue 8): no
 * icons are picked up, so a folder opening or closing has nothing to tell. To be removed then.
 */
class FloatingLayerStandIn extends View implements FolderCallbacks {

    FloatingLayerStandIn(Context context) {
        super(context);
    }

    @Override
    public void onOpened(Folder folder) {
    }

    @Override
    public void onEventFired(CellTag tag) {
    }

    @Override
    public void onClosed(Folder folder) {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCloseComplete() {
    }

    @Override
    public void onDropComplete() {
    }

    void showFloatingLayer(CellTag where) {
    }
}
