/*
 * Callback that receives a ShortcutItem once it is ready.
 */
package com.obvitix.launcher;

public interface ItemCallback {
    public void onItemReady(ShortcutItem appItem);
}
