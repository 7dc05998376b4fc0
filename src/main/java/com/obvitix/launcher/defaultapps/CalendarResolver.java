/*
 * Resolves the calendar app, preferring the configured package list and only then querying
 * activities in the APP_CALENDAR category.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;

import com.obvitix.home.R;

class CalendarResolver extends DefaultAppResolver
{
    Intent intent;

    CalendarResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_CALENDAR");
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_calendar);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);
        // The intent query runs only after the list finds nothing, so a listed package wins over
        // any other calendar the system reports.
        if (resolvedApp == null)
            resolvedApp = resolveIntent(launcher.context, intent);

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "CALENDAR";
    }


}
