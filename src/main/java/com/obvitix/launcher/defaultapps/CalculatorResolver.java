/*
 * Picks the calculator by scanning the installed apps for the first entry of the configured
 * calculator package list. There is no intent fallback, so null means none of the listed packages
 * is installed.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class CalculatorResolver extends DefaultAppResolver
{

    CalculatorResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_calculator);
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
        return "CALCULATOR";
    }
}
