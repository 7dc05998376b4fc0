package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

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
    // Set while no cell of the page is free, so no widget can be added to it.
    public boolean full;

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

    /**
     * Describes the page: its container and its index among the desktop pages.
     */
    @Override
    public CellTag getTag() {
        CellTag tag = new CellTag();
        tag.container = screenId == -1 ? -101 : -100;
        tag.screen = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1;
        return tag;
    }

    private boolean[][] occupiedCells(View except) {
        boolean[][] occupied = new boolean[countX][countY];
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            if (child != except) {
                CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
                markCells(occupied, lp.cellX, lp.cellY, lp.spanX, lp.spanY);
            }
        }
        return occupied;
    }

    private void markCells(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        for (int x = Math.max(0, cellX); x < Math.min(countX, cellX + spanX); x++) {
            for (int y = Math.max(0, cellY); y < Math.min(countY, cellY + spanY); y++) {
                occupied[x][y] = true;
            }
        }
    }

    /**
     * The first cell, in reading order, where a spanX x spanY area is free; false when none is.
     */
    private boolean findVacantCell(boolean[][] occupied, int[] outXY, int spanX, int spanY) {
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                boolean free = true;
                for (int i = x; i < x + spanX && free; i++) {
                    for (int j = y; j < y + spanY && free; j++) {
                        free = !occupied[i][j];
                    }
                }
                if (free) {
                    outXY[0] = x;
                    outXY[1] = y;
                    return true;
                }
            }
        }
        return false;
    }

    public boolean findVacantCell(int[] outXY, int spanX, int spanY) {
        return findVacantCell(occupiedCells(null), outXY, spanX, spanY);
    }

    void updateFull() {
        full = !findVacantCell(new int[2], 1, 1);
    }

    /**
     * Closes the gaps between the items: in reading order of their cells, each moves to the first
     * cell where its span fits.
     */
    public void arrangeItems() {
        ArrayList<View> items = new ArrayList<View>();
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            items.add(shortcutsAndWidgets.getChildAt(i));
        }
        Collections.sort(items, new CellOrderComparator());
        boolean[][] occupied = new boolean[countX][countY];
        int[] cell = new int[2];
        for (View item : items) {
            CellLayoutParams lp = (CellLayoutParams) item.getLayoutParams();
            if (findVacantCell(occupied, cell, lp.spanX, lp.spanY)) {
                lp.cellX = cell[0];
                lp.cellY = cell[1];
            }
            markCells(occupied, lp.cellX, lp.cellY, lp.spanX, lp.spanY);
        }
        shortcutsAndWidgets.requestLayout();
    }

    public void setChildrenHwLayersEnabled(boolean enabled) {
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            shortcutsAndWidgets.getChildAt(i).setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
        }
    }
}
