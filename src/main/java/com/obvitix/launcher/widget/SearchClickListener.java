/*
 * Starts a search app when the search field is tapped, and falls back to a web page. It looks up
 * one fixed package, asks the package manager for that package's launcher activities and starts
 * the first one as an explicit component. Any exception on the way, including a missing package,
 * opens a fixed web address in a viewer instead.
 */
package com.obvitix.launcher.widget;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;

import java.util.Iterator;
import java.util.List;

class SearchClickListener implements View.OnClickListener {
    final SearchWidget searchWidget;

    SearchClickListener(SearchWidget searchWidget) {
        this.searchWidget = searchWidget;
    }

    public void onClick(View v) {
        try{
            PackageManager pm = searchWidget.launcher.getPackageManager();
            // getPackageInfo throws NameNotFoundException when the package is not installed, and
            // that lands in the catch below.
            PackageInfo pi = pm.getPackageInfo("com.baidu.searchbox", 0);
            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            resolveIntent.setPackage(pi.packageName);
            List<ResolveInfo> apps;
            apps = pm.queryIntentActivities(resolveIntent, 0);
            // An empty result is turned into an exception so that it takes the same web fallback.
            if (apps == null || apps.size() == 0) {
                throw new Exception("App not found!");
            }
            // Use the first non-null entry; do nothing if there is none
            Iterator<ResolveInfo> iterator = apps.iterator();
            ResolveInfo ri = null;
            while (ri == null) {
                if (!iterator.hasNext()) {
                    return;
                }
                ri = iterator.next();
            }
            // The intent is built from the resolved activity's package and class, so it names that
            // one activity directly.
            String packageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cn = new ComponentName(packageName, className);
            intent.setComponent(cn);
            searchWidget.launcher.startActivity(intent);
        } catch(Exception e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m.baidu.com/?from=YOUR_PARTNER_ID"));
            searchWidget.launcher.startActivity(intent);
        }
    }
}
