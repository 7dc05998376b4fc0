/*
 * Resolves the scanner app only from the configured package list. It tries entries in priority
 * order against installed activities and returns null when none match.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class ScannerResolver extends DefaultAppResolver
{
    ScannerResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_scanner);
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
        return "SCANNER";
    }
}
