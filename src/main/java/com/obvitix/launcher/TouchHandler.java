package com.obvitix.launcher;

import android.view.MotionEvent;

/**
 * A view that follows the finger itself, step by step.
 */
interface TouchHandler {
    void onTouchDown(MotionEvent ev);

    void onTouchMove(MotionEvent ev);

    void onTouchUp(MotionEvent ev);

    boolean isScrollEnabled();
}
