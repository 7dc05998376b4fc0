/*
 * Resolves the theme app only from the configured theme package list. There is no intent fallback,
 * so the result is null unless a listed package or activity is installed.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class ThemeResolver extends DefaultAppResolver
{
    ThemeResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageap_theme);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);

        if (resolvedApp == null)
            return null;

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "THEME";
    }
}
