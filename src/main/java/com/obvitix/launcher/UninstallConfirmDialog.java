/*
 * Builds a confirmation dialog for uninstalling the package of a given component. The constructor
 * inflates the layout and calls populateView, which fills the title, prompt, icon and name from
 * PackageManager; the OK button with UninstallClickListener is added only when that lookup
 * succeeded, otherwise only Cancel. packageName, label, context and handler stay package-visible
 * so the click listener can reach them. show builds and displays the dialog in one call.
 */
package com.obvitix.launcher;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvitix.home.R;

public class UninstallConfirmDialog {
    private PackageManager packageManager;
    Context context;
    private ComponentName componentName;
    String packageName;
    CharSequence label;
    private View dialogView;
    private AlertDialog dialog;
    /**
     * Null until the first OK click, when UninstallClickListener creates it.
     */
    Handler handler;

    public UninstallConfirmDialog(Context context, ComponentName componentName){
        this.context = context;
        this.componentName = componentName;
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        dialogView = LayoutInflater.from(context).inflate(R.layout.uninstall_confirm, null);
        boolean success = populateView(builder, dialogView);
        if(success){
            builder.setPositiveButton(android.R.string.ok, new UninstallClickListener(this));
            builder.setNegativeButton(android.R.string.cancel, null);
        } else {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.setView(dialogView);
        dialog = builder.create();
    }
    
    public static void show(Context context, ComponentName componentName){
        UninstallConfirmDialog confirmDialog = new UninstallConfirmDialog(context, componentName);
        confirmDialog.dialog.show();
    }

    /**
     * Returns true only when the application info is found and, if a class name is given, its
     * activity info too; otherwise the prompt shows app-not-found and the icon and name block is
     * hidden.
     */
    private boolean populateView(AlertDialog.Builder builder, View dialogView) {
        TextView prompt = (TextView) dialogView.findViewById(R.id.uninstall_confirm_text);
        TextView appName = (TextView) dialogView.findViewById(R.id.app_name);
        ImageView appIcon = (ImageView) dialogView.findViewById(R.id.app_icon);
        RelativeLayout snippet = (RelativeLayout) dialogView.findViewById(R.id.app_snippet);
        boolean success = false;
        builder.setTitle(R.string.uninstall_application_title);
        
        if(componentName == null){
            Log.e("UninstallComfirmDialog", "Invalid package name");
            prompt.setText(R.string.app_not_found_dlg_text);
            snippet.setVisibility(View.GONE);
            return success;
        }
        packageName = componentName.getPackageName();
        packageManager = context.getPackageManager();
        
        boolean pmex = false;
        ApplicationInfo info = null;
        try{
            info = packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        }catch(PackageManager.NameNotFoundException e){
            pmex = true;
        }
        ActivityInfo actInfo = null;
        // Activity info is looked up only when a class name is present; a failed lookup also
        // counts as not found.
        if(componentName.getClassName() != null){
            try{
                actInfo = packageManager.getActivityInfo(componentName, 0);
            }catch(PackageManager.NameNotFoundException e){
                pmex = true;
            }
        }
        if(info == null || pmex){
            Log.e("UninstallComfirmDialog", "Invalid packageName or componentName in " + componentName);
            prompt.setText(R.string.app_not_found_dlg_text);
            snippet.setVisibility(View.GONE);
        }else{
			// An updated system app gets the uninstall-update title and text instead of the plain
			// uninstall wording.
			if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				builder.setTitle(R.string.uninstall_update_title);
				prompt.setText(R.string.uninstall_update_text);
			} else {
				builder.setTitle(R.string.uninstall_application_title);
				prompt.setText(R.string.uninstall_application_text);
			}
            appIcon.setImageDrawable(info.loadIcon(packageManager));
            CharSequence packageLabel = info.loadLabel(packageManager);
            // When the activity is found its label becomes both the shown name and label, and the
            // prompt names it only when it differs from the app label: app Suite with activity
            // Mail shows Mail and the activity prompt.
            if(actInfo != null){
                CharSequence activityLabel = actInfo.loadLabel(packageManager);
                if(!activityLabel.equals(info.loadLabel(packageManager))){
                    prompt.setText(context.getString(R.string.uninstall_activity_text, activityLabel));
                }
                label = packageLabel = activityLabel;
            } else {
                label = packageLabel;
            }
 
            appName.setText(packageLabel);
            success = true;
        }
        return success;
    }
}
