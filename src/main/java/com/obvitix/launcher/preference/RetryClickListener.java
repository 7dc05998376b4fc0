package com.obvitix.launcher.preference;

import android.view.View;

import com.obvitix.launcher.DimenUtils;
import com.obvitix.launcher.LauncherApplication;

import java.util.Timer;

/**
 * Retry button for the category dialog: it dismisses the dialog, and if the package still has no
 * category and a network type is found, it reloads and schedules CategoryCheckTask five seconds
 * later to catch a timeout.
 */
class RetryClickListener implements View.OnClickListener {
    final SortAppDialog dialog;
    final LauncherApplication application;

    RetryClickListener(SortAppDialog dialog,LauncherApplication application){
        this.dialog = dialog;
        this.application = application;
    }
    
    @Override
    public void onClick(View view) {
        if(dialog.categoryDialog != null) {
            dialog.categoryDialog.dismiss();
            if(!application.categoryStore.hasCategory(dialog.packageName)) {
                int netType = DimenUtils.getNetworkType(dialog.context);
                // With network type -1 the click only dismisses the dialog and schedules nothing.
                if(netType != -1) {
                    dialog.reload();
                    new Timer().schedule(new CategoryCheckTask(this), 5000);
                }
            } else {
                // When a category is already present, the state is set to 1 and the dialog reloads
                // with no timer.
                application.categoryStore.setCategoryState(dialog.packageName, 1);
                dialog.reload();
            }
        }
    }
    
};
