package com.obvitix.launcher;

import android.app.Application;

/**
 * Sets up the icon theming once for the process and keeps the icon cache.
 */
public class LauncherApplication extends Application {

    private IconCache iconCache;

    @Override
    public void onCreate() {
        super.onCreate();
        IconCustomizer.setContext(this);
        iconCache = new IconCache(this);
    }

    public IconCache getIconCache() {
        return iconCache;
    }
}
