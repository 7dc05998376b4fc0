/*
 * Resolves the system settings app by querying handlers of ACTION_SETTINGS. No package list is
 * loaded, so the result is the first handler that maps to a launcher activity.
 */
package com.obvitix.launcher.defaultapps;

import android.content.Intent;
import android.provider.Settings;

class SettingsResolver extends DefaultAppResolver
{
    Intent intent;

    SettingsResolver(LaunchableApps l)
    {
        super(l);
        intent = new Intent(Settings.ACTION_SETTINGS);
    }

    @Override
    ResolvedApp resolve(String key, String lang)
    {
        ResolvedApp resolvedApp = resolveIntent(launcher.context, intent);
        return resolvedApp;
    }

    @Override
    String getKey()
    {
        return "SETTING";
    }
}
