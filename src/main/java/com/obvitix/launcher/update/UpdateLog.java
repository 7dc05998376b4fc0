/*
 * Logging entry points with empty bodies, so every message is discarded.
 */
package com.obvitix.launcher.update;

public class UpdateLog {

    public static void debug(String msg){
    }

    public static void error(String msg){
    }
}
