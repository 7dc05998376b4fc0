/*
 * Resolves the torch app from the configured package list alone. It returns the first listed entry
 * that matches an installed activity's class or package name, or null.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class TorchResolver extends DefaultAppResolver
{
    TorchResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_torch);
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
        return "TORCH";
    }
}
