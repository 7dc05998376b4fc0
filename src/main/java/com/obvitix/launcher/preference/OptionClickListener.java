/*
 * View click listener for a category option: when it is enabled and the category dialog exists, it
 * dismisses that dialog, sets the package's category state to 2 and reloads SortAppDialog.
 */
package com.obvitix.launcher.preference;

import android.view.View;

import com.obvitix.launcher.LauncherApplication;

class OptionClickListener implements View.OnClickListener {
    final SortAppDialog dialog;
    final boolean enabled;
    final LauncherApplication application;

    OptionClickListener(SortAppDialog dialog,boolean enabled,LauncherApplication application){
        this.dialog = dialog;
        this.enabled = enabled;
        this.application = application;
    }
    
    @Override
    public void onClick(View view) {
        // A disabled option or a null category dialog makes the click do nothing.
        if(dialog.categoryDialog != null && enabled) {
            dialog.categoryDialog.dismiss();
            application.categoryStore.setCategoryState(dialog.packageName, 2);
            dialog.reload();
        }
    }
    
};
