package com.obvitix.launcher.defaultapps;

/**
 * Holds the "package/activity" string for one resolved default app.
 */
class ResolvedApp
{
    String componentName;
    final LauncherHost launcher;

    ResolvedApp(LauncherHost l)
    {
        launcher = l;
    }
}
