/*
 * Builds the settings dialogs and holds the state shared with the listener objects it creates,
 * each of which receives this instance. The category path runs showAppList, then onItemClick, then
 * showCategoryDialog. Each step reuses the categoryDialog field for the dialog that is currently
 * open. reload shows a progress dialog and runs the category lookup on a worker thread through
 * run.
 */
package com.obvitix.launcher.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvitix.home.R;
import com.obvitix.launcher.LauncherApplication;
import com.obvitix.style.widget.AlertDialogBuilder;
import com.obvitix.style.widget.ProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialogs of the settings screen: sort apps, reset launcher and the category of an app. It
 * holds the state their listeners share.
 */
class SortAppDialog implements AdapterView.OnItemClickListener, Runnable {

    Context context;
    int progress;
    Dialog categoryDialog;
    String packageName;
    Dialog progressDialog;
    Handler timeoutHandler;
    private LauncherApplication application;
    private List<ResolveInfo> apps;

    SortAppDialog(Context context) {
        this.context = context;
        application = (LauncherApplication) context.getApplicationContext();
        timeoutHandler = new TimeoutHandler(this);
    }

    void showSortDialog() {
        // The bar shows progress minus 10 on a scale of 0 to 90. The default 10 puts it at 0 and a
        // stored 40 at 30, so stored values from 10 to 100 fit.
        progress = LauncherPreferences.getPreferences(context).getInt("sort_progress", 10);
        SeekBar bar = new SeekBar(context);
        bar.setMax(90);
        bar.setProgress(progress - 10);
        bar.setOnSeekBarChangeListener(new ProgressListener(this));
        new AlertDialogBuilder(context).setTitle(R.string.pref_title_sort_apps).setView(bar)
                .setPositiveButton(android.R.string.ok, new ConfirmClickListener(this))
                .setNegativeButton(android.R.string.cancel, new NeutralClickListener(this))
                .create().show();
    }

    void showResetDialog() {
        new AlertDialogBuilder(context).setTitle(R.string.pref_title_reset_launcher)
                .setMessage(R.string.reset_launcher_message)
                .setPositiveButton(R.string.pref_title_reset_launcher, new ResetClickListener(this))
                .setNegativeButton(android.R.string.cancel, new IgnoreClickListener(this))
                .create().show();
    }

    /**
     * The launchable apps, to pick the one whose category is shown.
     */
    void showAppList() {
        PackageManager packageManager = context.getPackageManager();
        // The list is kept in the same order as the adapter labels, so onItemClick can map a
        // clicked position back to its package.
        apps = application.categoryStore.launchableApps();
        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (ResolveInfo app : apps) {
            labels.add(app.loadLabel(packageManager));
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_list_item_1, labels));
        list.setOnItemClickListener(this);
        categoryDialog = new AlertDialogBuilder(context).setTitle(R.string.pref_title_app_category)
                .setView(list).create();
        categoryDialog.show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list dialog is dismissed before showCategoryDialog overwrites categoryDialog with
        // the new dialog; after that this reference would be lost.
        categoryDialog.dismiss();
        showCategoryDialog(apps.get(position).activityInfo.packageName);
    }

    void showCategoryDialog(String packageName) {
        // Kept on this instance. The listeners built below receive the instance, not the package
        // name.
        this.packageName = packageName;
        View content = LayoutInflater.from(context).inflate(R.layout.sort_app_category_dialog, null);
        // Null both when the package has no row and when its row has no category. Either case
        // shows the no-category text and passes false to OptionClickListener.
        String category = application.categoryStore.getCategory(packageName);
        ((TextView) content.findViewById(R.id.txt_app_category))
                .setText(category != null ? category : context.getString(R.string.sort_app_no_category));
        content.findViewById(R.id.btn_category_retry).setOnClickListener(new RetryClickListener(this, application));
        content.findViewById(R.id.btn_category_option).setOnClickListener(
                new OptionClickListener(this, category != null, application));
        categoryDialog = new AlertDialogBuilder(context).setTitle(R.string.pref_title_app_category)
                .setView(content).create();
        categoryDialog.show();
    }

    /**
     * Sorts the apps that have no category yet, under a progress dialog; the time it ends is kept
     * as last_get_category_time.
     */
    void reload() {
        progressDialog = ProgressDialog.show(context, null,
                context.getString(R.string.sort_app_message_loading), true, false);
        // This object is the Runnable, so run executes on the new thread while the progress dialog
        // stays on screen.
        new Thread(this).start();
    }

    @Override
    public void run() {
        // Makes one provider query per launchable app and writes a row for each app that has none,
        // all on this worker thread.
        application.categoryStore.resolveMissing();
        // The time is taken after resolving ends and is saved with a synchronous commit.
        LauncherPreferences.getPreferences(context).edit()
                .putLong("last_get_category_time", System.currentTimeMillis()).commit();
        progressDialog.dismiss();
    }
}
