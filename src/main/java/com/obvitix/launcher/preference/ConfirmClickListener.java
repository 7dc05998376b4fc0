/*
 * Dialog button listener that saves the dialog's current progress, as kept up to date by
 * ProgressListener, through LauncherPreferences.saveSortProgress.
 */
package com.obvitix.launcher.preference;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SortAppDialog dialog;
    
    ConfirmClickListener(SortAppDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        LauncherPreferences.saveSortProgress(this.dialog.context, this.dialog.progress);
    }
    
};
