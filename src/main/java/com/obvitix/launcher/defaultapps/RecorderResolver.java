/*
 * Resolves the sound recorder from the configured package list alone. Entries are tried in order
 * against every installed activity's class and package name, and null means there is no match.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class RecorderResolver extends DefaultAppResolver
{
    RecorderResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_recorder);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);

        if (resolvedApp == null)
        {
            return null;
        }
        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "RECORDER";
    }
}
