package com.obvitix.imageloader;

import android.content.Context;
import android.util.Log;

/**
 * Small launcher-wide helpers: the floating state and debug logging.
 */
public class AppNameUtils {
    private static boolean floatingMode;

    /**
     * Notes whether icons are lifted into the floating layer.
     */
    public static void setFloatingMode(Context context, boolean floating) {
        floatingMode = floating;
        log("Launcher", "floating mode " + floating);
    }

    public static boolean isFloatingMode() {
        return floatingMode;
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
