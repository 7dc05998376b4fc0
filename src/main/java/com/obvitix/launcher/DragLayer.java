package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The root of the launcher's window, holding the workspace, the page indicator and the hotseat,
 * and over them an open folder, which FolderLayoutParams place.
 */
public class DragLayer extends FrameLayout {

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts the view's top-left corner, in this layer's coordinates, into location; returns the
     * scale the view is drawn at.
     */
    public float getLocationInDragLayer(View view, int[] location) {
        float[] point = {0, 0};
        float scale = 1f;
        View v = view;
        while (v != this && v != null) {
            v.getMatrix().mapPoints(point);
            point[0] += v.getLeft();
            point[1] += v.getTop();
            scale *= v.getScaleX();
            View parent = v.getParent() instanceof View ? (View) v.getParent() : null;
            if (parent != null) {
                point[0] -= parent.getScrollX();
                point[1] -= parent.getScrollY();
            }
            v = parent;
        }
        location[0] = Math.round(point[0]);
        location[1] = Math.round(point[1]);
        return scale;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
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
