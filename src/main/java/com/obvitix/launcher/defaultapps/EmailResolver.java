/*
 * Resolves the email app from the configured package list, or otherwise from the first launchable
 * app that handles a SENDTO mailto intent.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;
import android.net.Uri;

import com.obvitix.home.R;

class EmailResolver extends DefaultAppResolver
{
    Intent intent;

    EmailResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:user@mail.example"));
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_email);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);

        if(resolvedApp == null)
            resolvedApp = resolveIntent(launcher.context, intent);

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        // Returns null instead of a key string. ImResolver creates this resolver directly as its
        // fallback.
        return null;
    }
}
