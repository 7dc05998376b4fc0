/*
 * Resolves the compass app purely from the configured package list. Earlier list entries take
 * priority, and null is returned when no listed package is installed.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class CompassResolver extends DefaultAppResolver
{
    CompassResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_compass);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "COMPASS";
    }
}
