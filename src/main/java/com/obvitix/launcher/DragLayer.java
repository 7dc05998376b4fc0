package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root of the launcher's window, holding the workspace, the page indicator and the hotseat.
 * While a drag runs it hands the touches to the drag controller. An open folder lies over them,
 * placed by its FolderLayoutParams.
 */
public class DragLayer extends FrameLayout {
    private DragController dragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setup(DragController controller) {
        dragController = controller;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The drag controller sees each touch first; once it takes one, the children stop getting
        // the gesture. Before setup the frame's own handling applies.
        return (dragController != null && dragController.onInterceptTouchEvent(ev)) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (dragController != null && dragController.onTouchEvent(ev)) || super.onTouchEvent(ev);
    }

    /**
     * Writes the top left corner of the view, in this layer's coordinates, to location, and
     * returns the view's scale in this layer.
     */
    float getLocationInDragLayer(View v, int[] location) {
        float[] point = {0, 0};
        float scale = 1f;
        View view = v;
        // Each step applies the view's matrix, adds its offset in the parent, then subtracts the
        // parent's scroll. Example: left 10 in a parent at left 100 scrolled by 30 gives 10 - 30 +
        // 100 = 80.
        while (view != this && view != null) {
            view.getMatrix().mapPoints(point);
            point[0] += view.getLeft();
            point[1] += view.getTop();
            scale *= view.getScaleX();
            // If the view is not inside this layer, the walk ends at the root, and the result is
            // in the root's coordinates.
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
            if (view != null) {
                point[0] -= view.getScrollX();
                point[1] -= view.getScrollY();
            }
        }
        location[0] = Math.round(point[0]);
        location[1] = Math.round(point[1]);
        return scale;
    }

    /**
     * Drops the drawing left by the last drag.
     */
    void clear() {
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Runs after the frame's layout so the custom place replaces the one the frame just gave.
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof FolderLayoutParams) {
                FolderLayoutParams lp = (FolderLayoutParams) child.getLayoutParams();
                if (lp.customPosition) {
                    child.layout(lp.x, lp.y, lp.x + lp.width, lp.y + lp.height);
                }
            }
        }
    }
}
