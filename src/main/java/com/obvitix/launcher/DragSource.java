package com.obvitix.launcher;

import android.view.View;

/**
 * Where a drag starts; told how it ended.
 */
public interface DragSource {
    /**
     * @param target the drop target that took the item, or null when none did or the drag was
     *            cancelled
     * @param success whether the target took the item
     */
    void onDropCompleted(View target, DragObject d, boolean success, boolean cacheHit);

    /**
     * Whether the source takes drops itself.
     */
    default boolean acceptsDrop() {
        // Every source takes drops unless it overrides this to return false.
        return true;
    }
}
