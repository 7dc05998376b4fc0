/*
 * Resolves the IM app from the configured package list and, when none is installed, falls back to
 * whatever EmailResolver picks. The null key and language do no harm because EmailResolver.resolve
 * does not read them.
 */
package com.obvitix.launcher.defaultapps;

import com.obvitix.home.R;

class ImResolver extends DefaultAppResolver
{
    public ImResolver(LaunchableApps l)
    {
        super(l);
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_im);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);

        if(resolvedApp == null)
            resolvedApp = new EmailResolver(launcher).resolve(null, null);

        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "IM";
    }
}
