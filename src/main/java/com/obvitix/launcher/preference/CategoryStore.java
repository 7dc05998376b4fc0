package com.obvitix.launcher.preference;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;

import com.obvitix.launcher.defaultapps.CategoryResolver;

import java.util.List;

/**
 * The category of each app, kept in the app_category table of launcher.db. State 1 sorts the app
 * by the category CategoryResolver gives it; state 2 keeps it out of every category.
 */
public class CategoryStore {

    static final Uri CONTENT_URI = Uri.parse("content://com.obvitix.home.settings/app_category");
    private Context context;

    public CategoryStore(Context context) {
        this.context = context;
    }

    /**
     * The stored category of the package, or null when it has none.
     */
    public String getCategory(String packageName) {
        Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[] {"category"},
                "packageName=?", new String[] {packageName}, null);
        try {
            // Gives null both when there is no row and when the row holds a null category, which
            // state 2 stores. hasCategory is false in both cases.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean hasCategory(String packageName) {
        return getCategory(packageName) != null;
    }

    public void setCategoryState(String packageName, int state) {
        String category = null;
        // Any state but 1 stores null. A package with no launcher activity stores null under state
        // 1 too.
        if (state == 1) {
            for (ResolveInfo app : launchableApps()) {
                // There is no break, so a package with several launcher activities takes the
                // category of the last one.
                if (app.activityInfo.packageName.equals(packageName)) {
                    category = CategoryResolver.getCategory(context, app);
                }
            }
        }
        store(packageName, category);
    }

    /**
     * Gives each launchable app without a row the category CategoryResolver finds for it.
     */
    void resolveMissing() {
        for (ResolveInfo app : launchableApps()) {
            Cursor cursor = context.getContentResolver().query(CONTENT_URI, new String[] {"_id"},
                    "packageName=?", new String[] {app.activityInfo.packageName}, null);
            // A row with a null category counts as stored, so apps kept out of categories are not
            // resolved again.
            boolean stored = cursor.moveToFirst();
            cursor.close();
            if (!stored) {
                store(app.activityInfo.packageName, CategoryResolver.getCategory(context, app));
            }
        }
    }

    private void store(String packageName, String category) {
        ContentValues values = new ContentValues();
        values.put("packageName", packageName);
        values.put("category", category);
        // This is an update-or-insert keyed by package name: insert runs only when no row matched.
        if (context.getContentResolver().update(CONTENT_URI, values, "packageName=?",
                new String[] {packageName}) == 0) {
            context.getContentResolver().insert(CONTENT_URI, values);
        }
    }

    List<ResolveInfo> launchableApps() {
        return context.getPackageManager().queryIntentActivities(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 0);
    }
}
