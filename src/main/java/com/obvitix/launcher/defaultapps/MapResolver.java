/*
 * Resolves the map app from the configured package list first, then from the first launchable app
 * in the APP_MAPS category.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;

import com.obvitix.home.R;

class MapResolver extends DefaultAppResolver
{
    Intent intent;

    MapResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MAPS");
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_map);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);

        if(resolvedApp == null)
        {
            // Returns null when neither lookup finds an app. The inner null check returns the same
            // value the final return would.
            resolvedApp = resolveIntent(launcher.context, intent);

            if(resolvedApp == null)
                return null;

        }
        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "MAP";
    }
}
