/*
 * Reset button handler that wipes the launcher's state and then ends its own process: it clears
 * the preferences, deletes launcher.db and kills the process.
 */
package com.obvitix.launcher.preference;

import android.content.DialogInterface;
import android.content.SharedPreferences.Editor;

import java.io.File;

class ResetClickListener implements DialogInterface.OnClickListener {
    final SortAppDialog dialog;

    ResetClickListener(SortAppDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        Editor edit = LauncherPreferences.getPreferences(this.dialog.context).edit();
        edit.clear();
        // commit writes synchronously, so the cleared values reach storage before the process is
        // killed below.
        edit.commit();

        File dbFile = this.dialog.context.getDatabasePath("launcher.db");
        if(dbFile.exists()) {
            dbFile.delete();
        }
        android.os.Process.killProcess(android.os.Process.myPid());
    }
    
};
