/*
 * Resolves the radio app only from the configured package list. The first listed package found
 * among installed activities wins, and null means no listed package is present.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class RadioResolver extends DefaultAppResolver
{
    RadioResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_radio);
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
        return "RADIO";
    }


}
