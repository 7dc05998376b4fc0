package com.obvitix.launcher;

import android.app.Application;

import com.obvitix.launcher.preference.CategoryStore;
import com.obvitix.launcher.update.UpdateManager;

/**
 * Sets up the icon theming once for the process and keeps the icon cache, the self-update and
 * the apps' categories.
 */
public class LauncherApplication extends Application {

    private IconCache iconCache;
    private UpdateManager updateManager;
    public CategoryStore categoryStore;

    @Override
    public void onCreate() {
        super.onCreate();
        IconCustomizer.setContext(this);
        iconCache = new IconCache(this);
        categoryStore = new CategoryStore(this);
        updateManager = new UpdateManager(this);
        updateManager.register();
        updateManager.scheduleFirstStartCheck();
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    public UpdateManager getUpdateManager() {
        return updateManager;
    }
}
