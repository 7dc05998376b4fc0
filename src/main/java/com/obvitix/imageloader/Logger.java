package com.obvitix.imageloader;

import android.util.Log;

/**
 * Debug logging under the launcher's tag.
 */
public class Logger {
    public static void debug(String message) {
        // Every message uses the "Launcher" tag.
        Log.d("Launcher", message);
    }
}
