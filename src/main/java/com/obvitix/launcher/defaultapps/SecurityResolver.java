/*
 * Resolves the security app from the configured package list alone. An entry may match either an
 * activity's class name or its package name.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class SecurityResolver extends DefaultAppResolver
{
    SecurityResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_security);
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
        return "SECURITY";
    }
}
