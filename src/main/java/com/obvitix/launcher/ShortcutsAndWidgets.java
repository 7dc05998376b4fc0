/*
 * Sizes and places the items of the CellLayout parent, which it casts to on every measure and on
 * each add or remove. onMeasure turns each child's cell and span into pixels by the parent's cell
 * size and keeps its origin in the layout params; onLayout only reads that origin back, so a
 * layout that comes before a measure places children at stale positions. Adding or removing a
 * child calls the parent's updateFull.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The items of a CellLayout, each sized to its span of cells and placed at its cell.
 */
public class ShortcutsAndWidgets extends ViewGroup {

    public ShortcutsAndWidgets(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CellLayout layout = (CellLayout) getParent();
        int cellWidth = layout.getCellWidth();
        int cellHeight = layout.getCellHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // The origin is the cell index times the cell size: cellX 2 with 100 px cells gives x
            // 200.
            lp.x = lp.cellX * cellWidth;
            lp.y = lp.cellY * cellHeight;
            // The child is forced to exactly its span, so a spanX of 2 at 100 px makes it 200 px
            // wide whatever it asks for.
            child.measure(MeasureSpec.makeMeasureSpec(lp.spanX * cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(lp.spanY * cellHeight, MeasureSpec.EXACTLY));
        }
        // Takes the sizes of the specs as they are, not the extent of the children.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            child.layout(lp.x, lp.y, lp.x + child.getMeasuredWidth(), lp.y + child.getMeasuredHeight());
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        ((CellLayout) getParent()).updateFull();
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        ((CellLayout) getParent()).updateFull();
    }
}
