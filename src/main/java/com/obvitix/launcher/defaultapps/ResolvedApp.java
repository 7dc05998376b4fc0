/*
 * Holds a chosen app as a "package/activity" component string plus its owning LaunchableApps.
 */
package com.obvitix.launcher.defaultapps;

class ResolvedApp
{
    String componentName;
    final LaunchableApps launcher;

    ResolvedApp(LaunchableApps l)
    {
        launcher = l;
    }
}
