/*
 * Touch listener that feeds each motion event to the list view's gestureDetector and returns the
 * detector's result as whether the event was handled.
 */
package com.obvitix.launcher.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 水平触摸监听
 *
 */
class HorizontalTouchListener implements android.view.View.OnTouchListener {
    public boolean onTouch(View view, MotionEvent motionevent) {
        return listView.gestureDetector.onTouchEvent(motionevent);
    }

    final HorizontalListView listView;

    HorizontalTouchListener(HorizontalListView listView) {
        super();
        this.listView = listView;
    }
}
