/*
 * Handler on the given looper that forwards download progress messages to the edit layer.
 */
package com.obvitix.launcher.editmode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class EditLayerHandler extends Handler {
    final EditLayer editLayer;

    EditLayerHandler(EditLayer editLayer, Looper looper) {
        super(looper);
        this.editLayer = editLayer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // download progress update: id, and three status values
            case 300:
                // msg.obj must be an Object[] holding a Long id and three Integers in the order
                // onDownloadProgress takes them; other what codes are ignored.
                Object[] args = (Object[]) msg.obj;
                editLayer.onDownloadProgress((long) args[0], (int) args[1], (int) args[2], (int) args[3]);
                break;
        }

    }
}
