package com.obvitix.launcher;

import android.view.View;

/**
 * Told when a pull-to-move view (com.obvitix.launcher.g.PullToMoveView, the event) is pulled past its trigger
 * distance.
 */
public interface EventListener<T extends View> {

    /**
     * T must match the view type of the PullToMoveView that reports the event.
     */
    void onEvent(com.obvitix.launcher.g.PullToMoveView<T> event);
}
