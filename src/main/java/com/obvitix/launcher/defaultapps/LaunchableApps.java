/*
 * Holds the context and every activity that answers MAIN with the LAUNCHER category, queried once
 * at construction, so all resolvers built on one instance share a single package-manager query.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/**
 * What the resolvers read: the context and the launchable (MAIN/LAUNCHER) activities.
 */
class LaunchableApps
{
    final Context context;
    final List<ResolveInfo> resolveInfos;

    LaunchableApps(Context context)
    {
        this.context = context;
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Flags 0 adds no extra match filtering; the final list stays as queried here.
        resolveInfos = context.getPackageManager().queryIntentActivities(intent, 0);
    }
}
