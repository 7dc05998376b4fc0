package com.obvitix.props;

import android.app.SearchManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.util.Log;

import java.lang.reflect.Method;

/**
 * Calls into framework methods that are hidden or missing on some releases, through reflection.
 */
public class PropertyMethodCache {

    /**
     * The hidden android.os.SystemProperties getters, looked up once by SystemProperties.
     */
    public static Method longGetter;
    public static Method stringGetter;
    public static Method booleanGetter;

    /**
     * Binds a widget id to its provider where the launcher is allowed to (API 16 and later).
     */
    public static boolean bindAppWidgetId(AppWidgetManager manager, int appWidgetId, ComponentName provider) {
        // bindAppWidgetIdIfAllowed exists only from API 16, so this method may be called only
        // there.
        return manager.bindAppWidgetIdIfAllowed(appWidgetId, provider);
    }

    /**
     * The bind of releases before API 16, a hidden method; false when it is absent or refuses.
     */
    public static boolean bindAppWidgetIdCompat(AppWidgetManager manager, int appWidgetId, ComponentName provider) {
        try {
            // getMethod finds public methods only. A failed lookup and an exception from the bind
            // itself, which arrives wrapped in InvocationTargetException, both end in false.
            AppWidgetManager.class.getMethod("bindAppWidgetId", int.class, ComponentName.class)
                    .invoke(manager, appWidgetId, provider);
            return true;
        } catch (Exception e) {
            Log.w("PropertyMethodCache", "bindAppWidgetId failed", e);
            return false;
        }
    }

    /**
     * Whether object is an instance of the class named, which may be absent on this release.
     */
    public static boolean isInstance(String className, Object object) {
        try {
            // A class that does not exist on this release gives false instead of an error.
            return Class.forName(className).isInstance(object);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The hidden SearchManager.getGlobalSearchActivity(), or null when it cannot be called.
     */
    public static ComponentName getGlobalSearchActivity(SearchManager searchManager) {
        try {
            // The method is looked up on every call. Any failure gives null.
            return (ComponentName) SearchManager.class.getMethod("getGlobalSearchActivity").invoke(searchManager);
        } catch (Exception e) {
            Log.w("PropertyMethodCache", "getGlobalSearchActivity failed", e);
            return null;
        }
    }
}
