package com.obvitix.launcher;

import java.lang.ref.WeakReference;

/**
 * Data that a RefreshTask loads and applies off the UI thread before it tells the listener.
 */
abstract class RefreshSource {

    /**
     * Weak, so a pending refresh does not keep the listener alive.
     */
    WeakReference<RefreshListener> listenerRef;

    abstract void loadData();

    abstract void applyData();
}
