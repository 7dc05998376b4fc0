/*
 * Holder idiom: the JVM creates instance when getInstance first loads this class.
 */
package com.obvitix.launcher.widget;

class WidgetManagerHolder {
    static final WidgetManager instance = new WidgetManager();
}
