/*
 * Splits its whole measured size into ModelUtils' column and row counts and places its children in
 * that grid in child order.
 */
package com.obvitix.launcher;

import android.view.View;
import android.view.ViewGroup;

/**
 * One page of the hidden apps' list: its icons in rows of the desktop's column count.
 */
public class HiddenPage extends ViewGroup {

    final int page;

    public HiddenPage(Launcher launcher, int page) {
        super(launcher);
        this.page = page;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Integer division rounds each cell down, so any leftover pixels stay unused at the right
        // and bottom edges.
        int cellWidth = MeasureSpec.makeMeasureSpec(width / ModelUtils.getCellCountX(), MeasureSpec.EXACTLY);
        int cellHeight = MeasureSpec.makeMeasureSpec(height / ModelUtils.getCellCountY(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidth, cellHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = ModelUtils.getCellCountX();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Positions use each child's measured size, which onMeasure set to one cell. For
            // example, with 4 columns child 6 sits in column 2, row 1.
            int left = (i % columns) * child.getMeasuredWidth();
            int top = (i / columns) * child.getMeasuredHeight();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
