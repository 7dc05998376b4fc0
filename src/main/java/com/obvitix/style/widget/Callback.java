/*
 * Declares one no-argument method, onDone(), for completion notification.
 */
package com.obvitix.style.widget;

public interface Callback {
    void onDone();
}
