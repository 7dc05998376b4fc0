/*
 * Resolves the messaging app from the configured package list, or else from the first launchable
 * handler of a VIEW intent with the MMS-SMS directory type.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;

import com.obvitix.home.R;

class MmsResolver extends DefaultAppResolver
{
    Intent intent;

    MmsResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent(Intent.ACTION_VIEW);
        // Only a type is set, with no data URI, so matches come from activities filtering on this
        // MIME type.
        intent.setType("vnd.android-dir/mms-sms");
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_mms);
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
        return "MMS";
    }
}
