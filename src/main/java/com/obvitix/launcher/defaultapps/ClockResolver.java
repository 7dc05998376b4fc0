/*
 * Resolves the clock app only from the configured package list, matching each entry against every
 * installed activity's class or package name. It returns null when nothing matches.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class ClockResolver extends DefaultAppResolver
{
    ClockResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_clock);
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
        return "CLOCK";
    }
}
