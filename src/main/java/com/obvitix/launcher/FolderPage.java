/*
 * Places folder icons in a grid of fixed-size cells read from dimension resources. Whenever a
 * child is added or removed, it renumbers the children so that each one's index tag and
 * ShortcutInfo position match its place among them. setItemTransform and setItemAnimating act on a
 * child by its index on this page and do nothing when no child has that index.
 */
package com.obvitix.launcher;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.obvitix.home.R;

/**
 * One page of an open folder: up to itemsPerPage icons in a grid of columnCount columns, in
 * reading order. Each icon's ShortcutInfo takes its place on the page (screen = page index, cellX,
 * cellY) and the icon carries its index in the whole folder as tag R.id.item_index.
 */
public class FolderPage extends ViewGroup {

    static final int columnCount = 3;
    static final int rowCount = 3;
    static final int itemsPerPage = columnCount * rowCount;
    /**
     * A folder holds at most one page's worth of items, 3 × 3 = 9.
     */
    static final int maxItems = itemsPerPage;

    private final int pageIndex;
    private final int cellWidth;
    private final int cellHeight;
    private final int widthGap;
    private final int heightGap;

    public FolderPage(Launcher launcher, int pageIndex) {
        super(launcher);
        this.pageIndex = pageIndex;
        Resources res = launcher.getResources();
        cellWidth = res.getDimensionPixelSize(R.dimen.folder_cell_width);
        cellHeight = res.getDimensionPixelSize(R.dimen.folder_cell_height);
        widthGap = res.getDimensionPixelSize(R.dimen.folder_width_gap);
        heightGap = res.getDimensionPixelSize(R.dimen.folder_height_gap);
    }

    /**
     * Reading order gives column = index % 3 and row = index / 3; for example, index 7 gives
     * column 1, row 2.
     */
    static int getColumnIndex(int index) {
        return index % columnCount;
    }

    static int getRowIndex(int index) {
        return index / columnCount;
    }

    void setItemTransform(int index, float dx, float dy, float scale) {
        View child = getChildAt(index);
        if (child != null) {
            child.setTranslationX(dx);
            child.setTranslationY(dy);
            child.setScaleX(scale);
            child.setScaleY(scale);
        }
    }

    /**
     * Gives the child a hardware layer while it animates and removes the layer afterwards.
     */
    void setItemAnimating(int index, boolean animating) {
        View child = getChildAt(index);
        if (child != null) {
            child.setLayerType(animating ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        updateItemPositions(null);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // The child is still among the children here.
        updateItemPositions(child);
    }

    /**
     * The skipped child does not count, so the children after it move up one slot. For example, on
     * page 1, removing the second child gives the third child index 1 × 9 + 1 = 10, cellX 1 and
     * cellY 0.
     */
    private void updateItemPositions(View removed) {
        int i = 0;
        for (int n = 0; n < getChildCount(); n++) {
            View child = getChildAt(n);
            if (child == removed) {
                continue;
            }
            child.setTag(R.id.item_index, pageIndex * itemsPerPage + i);
            if (child.getTag() instanceof ShortcutInfo) {
                ShortcutInfo info = (ShortcutInfo) child.getTag();
                info.screen = pageIndex;
                info.cellX = getColumnIndex(i);
                info.cellY = getRowIndex(i);
            }
            i++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childWidth = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        // Each child is measured at exactly one cell. The page takes whatever size its parent
        // offers, however many children it has.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            // Gaps fall only between cells, not before the first one. For example, child 5 (column
            // 2, row 1) sits at left 2 × (cellWidth + widthGap) and top cellHeight + heightGap.
            int left = getColumnIndex(i) * (cellWidth + widthGap);
            int top = getRowIndex(i) * (cellHeight + heightGap);
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
    }
}
