/*
 * Finds the default browser by first asking the package manager which launchable activity handles
 * a browsable VIEW intent for a web address. Only when no handler qualifies does it fall back to
 * the configured browser package list.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;
import android.net.Uri;

import com.obvitix.home.R;

class BrowserResolver extends DefaultAppResolver
{
    Intent intent;

    BrowserResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.BROWSABLE");
        intent.setData(Uri.parse("http://www.baidu.com"));
        // This list is used only as the fallback when no activity handles the intent.
        packageNames = l.context.getResources().getStringArray(R.array.packageapp_browser);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveIntent(launcher.context, intent);

        if (resolvedApp == null)
        {
            resolvedApp = resolveFromList(launcher.resolveInfos, packageNames);
        }
        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "BROWSER";
    }
}
