/*
 * Broadcast receiver that passes the download id from a DownloadManager broadcast to the edit
 * layer's download status handler.
 */
package com.obvitix.launcher.editmode;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadReceiver extends BroadcastReceiver {
    final EditLayer editLayer;

    DownloadReceiver(EditLayer editLayer) {
        this.editLayer = editLayer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // 0 is used when the intent carries no id.
        Long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
        editLayer.handleDownloadStatus(id);
    }
}
