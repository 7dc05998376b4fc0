/*
 * Resolves the music app through three lookups in order. It tries the configured package list,
 * then apps in the APP_MUSIC category, then the first launchable app that can pick audio via
 * GET_CONTENT.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;

import com.obvitix.home.R;

class MusicResolver extends DefaultAppResolver
{
    Intent intent;
    Intent contentIntent;

    MusicResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_MUSIC");


        contentIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentIntent.setType("audio/*");
        // setType replaces the previous type, so the content query runs with application/ogg.
        contentIntent.setType("application/ogg");
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_music);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);

        if (resolvedApp == null)
        {
            resolvedApp = resolveIntent(launcher.context, intent);

            // Reached only when both the list and the category query came back empty.
            if (resolvedApp == null)
                resolvedApp = resolveIntent(launcher.context, contentIntent);
        }

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "MUSIC";
    }
}
