/*
 * Handles the OK button: it dismisses the dialog, creates the shared Handler on first use on the
 * calling thread, then starts an UninstallThread paired with a failure notifier.
 */
package com.obvitix.launcher;

import android.content.DialogInterface;
import android.os.Handler;

class UninstallClickListener implements DialogInterface.OnClickListener{
    final UninstallConfirmDialog dialog;
    
    UninstallClickListener(UninstallConfirmDialog confirmDialog){
        dialog = confirmDialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int whichButton) {
        dialogInterface.dismiss();
        if(dialog.handler == null){
            dialog.handler = new Handler();
        }
        UninstallFailureNotifier notifier = new UninstallFailureNotifier(this);
        UninstallThread uninstallThread = new UninstallThread(this, notifier);
        uninstallThread.start();
    }
}
