/*
 * Turns gestures detected on a HorizontalListView into list behaviour by reading and writing the
 * view's package-visible fields and helpers. Down and fling events go straight to the view's own
 * handlers. A drag moves nextX and the scroll offset, then asks for layout. A long press or a
 * confirmed tap finds the child under the finger and reports its adapter position to the item
 * listeners.
 */
package com.obvitix.launcher.view;

import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

/**
 * 水平手势监听
 *
 */
class HorizontalGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {
    public boolean onDown(MotionEvent motionevent) {
        // The detector returns this result for the down event, and HorizontalTouchListener hands
        // it back as the onTouch result.
        return listView.handleDown(motionevent);
    }

    public boolean onFling(MotionEvent motionevent, MotionEvent motionevent1,
            float veloX, float veloY) {
        return listView.handleFling(motionevent, motionevent1, veloX, veloY);
    }

    public void onLongPress(MotionEvent motionevent) {
        listView.releasePressedChild();
        int index = listView.getChildIndex((int) motionevent.getX(),
                (int) motionevent.getY());
        // A negative index means the press hit no child; while touchBlocked is set, no listener is
        // called even on a hit.
        if (index >= 0 && !listView.touchBlocked) {
            View view = listView.getChildAt(index);
            android.widget.AdapterView.OnItemLongClickListener onItemLongClickListener = listView
                    .getOnItemLongClickListener();
            if (onItemLongClickListener != null) {
                // The child index counts from the first visible child, so leftViewIndex is added
                // to get the adapter position: child 2 with leftViewIndex 10 is item 12.
                int i = listView.leftViewIndex + index;
                // Haptic feedback is given only when the listener returns true, marking the long
                // press as consumed.
                if (onItemLongClickListener.onItemLongClick(listView, view, i,
                        listView.adapter.getItemId(i)))
                    listView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }
    }

    public boolean onScroll(MotionEvent motionevent, MotionEvent motionevent1,
            float distanceX, float distanceY) {
        listView.ensureLeavingFling(true);
        listView.setCurrentScrollState(ScrollState.SCROLL_STATE_TOUCH_SCROLL);
        listView.releasePressedChild();
        // distanceX is positive when the finger moves left, so nextX grows.
        listView.nextX += (int) distanceX;
        listView.applyScrollDelta(Math.round(distanceX));
        // The new offset takes effect in the next layout pass; returning true marks the scroll as
        // handled.
        listView.requestLayout();
        return true;
    }

    public boolean onSingleTapConfirmed(MotionEvent motionevent) {
        listView.releasePressedChild();
        android.widget.AdapterView.OnItemClickListener onItemClickListener = listView
                .getOnItemClickListener();
        int child = listView.getChildIndex((int) motionevent.getX(),
                (int) motionevent.getY());
        if (child >= 0 && !listView.touchBlocked) {
            View view = listView.getChildAt(child);
            int i = listView.leftViewIndex + child;
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(listView, view, i,
                        listView.adapter.getItemId(i));
                return true;
            }
        }
        // Reached when the tap hit no child, or there is no item listener; the view-wide
        // clickListener then gets the tap and false is returned.
        if (listView.clickListener != null && !listView.touchBlocked) {
            listView.clickListener.onClick(listView);
        }
        return false;
    }

    final HorizontalListView listView;

    HorizontalGestureListener(HorizontalListView horizontallistview) {
        super();
        listView = horizontallistview;
    }
}
