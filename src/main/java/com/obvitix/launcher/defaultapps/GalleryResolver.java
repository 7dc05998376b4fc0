/*
 * Resolves the gallery solely by querying activities in the APP_GALLERY category. No package list
 * is loaded, so packageNames stays null here and resolveFromList is not called.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;

class GalleryResolver extends DefaultAppResolver
{
    Intent intent;

    GalleryResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent();
        intent.setAction("android.intent.action.MAIN");
        intent.addCategory("android.intent.category.APP_GALLERY");
    }

    @Override
    public ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveIntent(launcher.context, intent);

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "GALLERY";
    }
}
