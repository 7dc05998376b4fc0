package com.obvitix.launcher;

import android.content.Context;
import android.content.pm.ResolveInfo;

/**
 * Decides which launchable activities the launcher does not place.
 */
public class ExcludedAppFilter {

    /**
     * The launcher's own activities are not placed on its screens.
     */
    static boolean isExcluded(Context context, ResolveInfo info) {
        return context.getPackageName().equals(info.activityInfo.packageName);
    }

    /**
     * The number of columns of a desktop page.
     */
    static int getColumnCount() {
        return LauncherProvider.cellCountX;
    }
}
