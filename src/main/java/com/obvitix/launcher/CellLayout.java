package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * A grid of equal cells, one page of the workspace or the hotseat. Its items are the children of
 * its one child, a ShortcutsAndWidgets.
 */
public class CellLayout extends ViewGroup {

    private int countX = LauncherProvider.cellCountX;
    private int countY = LauncherProvider.cellCountY;
    private int cellWidth;
    private int cellHeight;
    // The screens row this page shows; -1 for the hotseat.
    private long screenId = -1;
    private final ShortcutsAndWidgets shortcutsAndWidgets;

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shortcutsAndWidgets = new ShortcutsAndWidgets(context);
        addView(shortcutsAndWidgets);
    }

    void setGridSize(int countX, int countY) {
        this.countX = countX;
        this.countY = countY;
        requestLayout();
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    long getScreenId() {
        return screenId;
    }

    void setScreenId(long screenId) {
        this.screenId = screenId;
    }

    public ShortcutsAndWidgets getShortcutsAndWidgets() {
        return shortcutsAndWidgets;
    }

    /**
     * Adds the item at its cell; an item reaching outside the grid is refused.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, CellLayoutParams params,
            boolean markCells) {
        if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.spanX > countX
                || params.cellY + params.spanY > countY) {
            return false;
        }
        child.setId(childId);
        shortcutsAndWidgets.addView(child, index, params);
        return true;
    }

    /**
     * The first cell, row by row, where an item of the span fits without covering another; false
     * when there is none.
     */
    public boolean findVacantCell(int[] out, int spanX, int spanY) {
        boolean[][] occupied = new boolean[countX][countY];
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            CellLayoutParams params = (CellLayoutParams) shortcutsAndWidgets.getChildAt(i).getLayoutParams();
            for (int x = params.cellX; x < params.cellX + params.spanX && x < countX; x++) {
                for (int y = params.cellY; y < params.cellY + params.spanY && y < countY; y++) {
                    occupied[x][y] = true;
                }
            }
        }
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY && free; j++) {
                        free = !occupied[i][j];
                    }
                }
                if (free) {
                    out[0] = x;
                    out[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The items are children of the ShortcutsAndWidgets; removing one frees its cell.
     */
    @Override
    public void removeViewInLayout(View view) {
        shortcutsAndWidgets.removeViewInLayout(view);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        cellWidth = innerWidth / countX;
        cellHeight = innerHeight / countY;
        shortcutsAndWidgets.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        shortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }
}
