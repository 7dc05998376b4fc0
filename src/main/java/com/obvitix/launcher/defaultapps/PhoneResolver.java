/*
 * Resolves the phone dialer from the configured package list, falling back to the first launchable
 * app that handles ACTION_DIAL.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;

import com.obvitix.home.R;

class PhoneResolver extends DefaultAppResolver
{
    Intent intent;

    PhoneResolver(LaunchableApps l)
    {
        super(l);
        // The dial intent carries no number, so it matches any dialer, and resolveInfo swaps it
        // for that package's launcher activity.
        intent = new Intent(Intent.ACTION_DIAL);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_phone);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);

        if (resolvedApp == null)
            resolvedApp = resolveIntent(launcher.context, intent);

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "PHONE";
    }
}
