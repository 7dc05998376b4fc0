/*
 * Dialog button listener that holds the SortAppDialog but does nothing when its button is clicked.
 */
package com.obvitix.launcher.preference;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
    final SortAppDialog dialog;
    
    IgnoreClickListener(SortAppDialog dialog){
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        
    }
    
};
