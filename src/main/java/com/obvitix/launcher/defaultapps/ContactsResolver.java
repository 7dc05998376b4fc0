/*
 * Resolves the contacts app from the configured package list first, then from the first launchable
 * app able to pick a phone item through GET_CONTENT.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;

import com.obvitix.home.R;

class ContactsResolver extends DefaultAppResolver
{
    Intent intent;

    ContactsResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // The phone item type narrows the query to pickers of phone entries, and the result is the
        // picker package's launcher activity.
        intent.setType("vnd.android.cursor.item/phone");
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_contact);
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
        return "CONTACTS";
    }
}
