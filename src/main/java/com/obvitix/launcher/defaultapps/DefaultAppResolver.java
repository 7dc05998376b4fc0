/*
 * Serves as the base for the per-category resolvers that pick an app for a default slot. Each
 * subclass fills packageNames, an intent, or both in its constructor, and resolve then combines
 * two lookups. resolveFromList scans the launcher's installed activity list against preferred
 * names, while resolveIntent asks the package manager for handlers and maps each to its package's
 * launcher activity. Both return a ResolvedApp whose componentName is "package/activity", or null
 * when nothing is found.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.obvitix.launcher.DimenUtils;

import java.util.List;

abstract class DefaultAppResolver
{
    /**
     * Shared source of the context and of resolveInfos, which is the installed activity list that
     * resolveFromList scans.
     */
    final LaunchableApps launcher;
    /**
     * Holds preferred package or activity names in priority order, loaded from a string array
     * resource by the subclasses that use a list.
     */
    String[] packageNames;
    abstract String getKey();

    DefaultAppResolver(LaunchableApps l)
    {
        launcher = l;
    }

    abstract ResolvedApp resolve(String key, String lang);

    ResolvedApp resolveIntent(Context context, Intent intent)
    {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> matches = packageManager.queryIntentActivities(
                intent, PackageManager.GET_INTENT_FILTERS);

        ResolvedApp info = null;
        /*
         * Get all activities which can handle the intent.
         * Take the first one that resolves to a launcher activity.
         */
        for (int i = 0; matches != null && i < matches.size(); i++)
        {
            ResolveInfo resolveInfo = matches.get(i);
        	info = resolveInfo(packageManager, resolveInfo);
        	if(info != null)
        		break;
        }

        return info;
    }

    ResolvedApp resolveInfo(PackageManager packageManager, ResolveInfo resolveInfo)
    {
        if (DimenUtils.isValidActivity(resolveInfo))
        {
            Intent intent = new Intent();
            intent.setPackage(resolveInfo.activityInfo.packageName);

            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> matches = packageManager.queryIntentActivities(intent, PackageManager.GET_INTENT_FILTERS);
            // Only the first launcher activity of the package is used, and a package with none
            // gives null so resolveIntent tries the next handler.
            if (matches.size() > 0)
            {
                ResolveInfo info = matches.get(0);
                ResolvedApp resolvedApp = new ResolvedApp(launcher);
                resolvedApp.componentName = new StringBuilder(info.activityInfo.packageName).append('/').append(info.activityInfo.name).toString();
                return resolvedApp;
            }
        }

        return null;
    }

    ResolvedApp resolveFromList(List<ResolveInfo> list, String[] packages)
    {
        // Package order decides priority. For packages {A, B}, an installed B is chosen only if no
        // activity matches A.
        for (String pack : packages)
        {
            for (ResolveInfo info : list)
            {
                if ((info.activityInfo != null && info.activityInfo.name.equals(pack)) || info.activityInfo.packageName.equals(pack))
                {
                    ResolvedApp resolvedApp = new ResolvedApp(launcher);
                    resolvedApp.componentName = new StringBuilder(info.activityInfo.packageName).append('/').append(info.activityInfo.name).toString();
                    return resolvedApp;
                }
            }
        }
        return null;
    }

}
