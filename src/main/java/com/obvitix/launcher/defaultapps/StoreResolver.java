/*
 * Resolves the app store from the configured package list first, then from the first launchable
 * app in the APP_MARKET category.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;

import com.obvitix.home.R;

class StoreResolver extends DefaultAppResolver
{
    Intent intent;

    StoreResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MARKET");
        // List order sets priority, so an earlier entry wins even if a later one is also
        // installed.
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_store);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);

        if (resolvedApp == null)
            resolvedApp = resolveIntent(launcher.context,intent);;

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "STORE";
    }
}
