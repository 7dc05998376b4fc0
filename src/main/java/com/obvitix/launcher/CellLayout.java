package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A grid of equal cells, one page of the workspace or the hotseat. Its items are the children of
 * its one child, a ShortcutsAndWidgets.
 */
public class CellLayout extends ViewGroup implements DropTarget {

    private int countX = LauncherProvider.cellCountX;
    private int countY = LauncherProvider.cellCountY;
    private int cellWidth;
    private int cellHeight;
    // The screens row this page shows; -1 for the hotseat.
    private long screenId = -1;
    private final ShortcutsAndWidgets shortcutsAndWidgets;
    // Set while no cell of the page is free, so no widget can be added to it.
    public boolean full;
    // The child being dragged off this grid, if any.
    private View draggedChild;
    // The cell an item is held over, and the timer that shows the folder preview there.
    private static final int FOLDER_HOVER_DELAY = 250;
    /**
     * {-1, -1} means no cell is held.
     */
    private int[] hoverCell = {-1, -1};
    private final Alarm folderTimer = new Alarm();
    // The folder previews drawn behind the items.
    private final ArrayList<FolderPreview> folderPreviews = new ArrayList<FolderPreview>();
    // The outline of a dragged widget, drawn faintly over the cells it would drop on.
    private Bitmap dropOutline;
    private Rect dropOutlineRegion;
    private final Rect dropOutlineRect = new Rect();
    private final Paint dropOutlinePaint = new Paint();

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        shortcutsAndWidgets = new ShortcutsAndWidgets(context);
        addView(shortcutsAndWidgets);
        // 128 of 255 draws the outline half opaque.
        dropOutlinePaint.setAlpha(128);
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

    /**
     * No page of this launcher is fixed (see Launcher.hasFixedScreen).
     */
    boolean isFixedScreen() {
        return false;
    }

    public ShortcutsAndWidgets getShortcutsAndWidgets() {
        return shortcutsAndWidgets;
    }

    /**
     * Adds the item at its cell, or moves it there when it is in the grid already; an item
     * reaching outside the grid is refused.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, CellLayoutParams params,
            boolean markCells) {
        // For example, with countX 4, cellX 3 and spanX 2 reach column 5 and are refused.
        // markCells is not read.
        if (params.cellX < 0 || params.cellY < 0 || params.cellX + params.spanX > countX
                || params.cellY + params.spanY > countY) {
            return false;
        }
        child.setId(childId);
        // A view that already has a parent must not be added again. A view from any other parent
        // must be removed from it first.
        if (child.getParent() == shortcutsAndWidgets) {
            // An item already in this grid only moves to its cell.
            child.setLayoutParams(params);
        } else {
            shortcutsAndWidgets.addView(child, index, params);
        }
        return true;
    }

    /**
     * Adds the item with its layout params as they are, even at a cell outside the grid.
     */
    void addViewAt(View child, int index, CellLayoutParams params) {
        // Nothing is checked here. markCells later clamps such items to the grid.
        shortcutsAndWidgets.addView(child, index, params);
    }

    /**
     * Removes an item: the items are the children of the ShortcutsAndWidgets.
     */
    @Override
    public void removeView(View view) {
        shortcutsAndWidgets.removeView(view);
    }

    @Override
    public void removeViewInLayout(View view) {
        shortcutsAndWidgets.removeViewInLayout(view);
    }

    /**
     * The item covering the cell, or null.
     */
    View getChildAtCell(int x, int y) {
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // When spans overlap, the first child in child order wins.
            if (x >= lp.cellX && x < lp.cellX + lp.spanX && y >= lp.cellY && y < lp.cellY + lp.spanY) {
                return child;
            }
        }
        return null;
    }

    /**
     * Frees the cells of the item: it leaves this grid.
     */
    void releaseCells(View child) {
        // A view with any other parent is left alone.
        if (child.getParent() == shortcutsAndWidgets) {
            shortcutsAndWidgets.removeView(child);
        }
    }

    void onDragChild(View child) {
        draggedChild = child;
    }

    boolean isItemDragging() {
        return draggedChild != null;
    }

    void resetDragState() {
        draggedChild = null;
    }

    /**
     * The cell under the point (x, y) of this layout, within the grid.
     */
    int[] cellAt(int x, int y) {
        // Before the first measure, cellWidth is 0 and every point maps to cell 0. For example,
        // with padding 10 and cells of 100, x = 255 gives cell 2. Results are clamped to the grid.
        int cellX = cellWidth == 0 ? 0 : (x - getPaddingLeft()) / cellWidth;
        int cellY = cellHeight == 0 ? 0 : (y - getPaddingTop()) / cellHeight;
        return new int[] {Math.max(0, Math.min(cellX, countX - 1)), Math.max(0, Math.min(cellY, countY - 1))};
    }

    /**
     * The cell whose span of spanX by spanY cells is centred nearest the point (pixelX, pixelY)
     * of this layout, whether taken or not.
     */
    int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        // The point is moved back by half the extra span, so it marks the span's centre. For
        // example, spanX 3 with cells of 100 moves it 100 px left.
        int[] cell = cellAt(pixelX - (spanX - 1) * cellWidth / 2, pixelY - (spanY - 1) * cellHeight / 2);
        if (result == null) {
            result = new int[2];
        }
        // This keeps the span inside the grid. A span wider than the grid gives a negative cell.
        result[0] = Math.min(cell[0], countX - spanX);
        result[1] = Math.min(cell[1], countY - spanY);
        return result;
    }

    /**
     * The area of spanX by spanY cells nearest the point (pixelX, pixelY) of this layout, in
     * result, when no item but ignoreView covers its cells, with the span in resultSpan; -1, -1
     * when the span does not fit there. The item's own cell (cellX, cellY) and the mode are not
     * used.
     */
    int[] findCellForSpan(int pixelX, int pixelY, int cellX, int cellY, int spanX, int spanY, View ignoreView,
            int[] result, int[] resultSpan, int mode) {
        result = findNearestArea(pixelX, pixelY, spanX, spanY, result);
        resultSpan[0] = spanX;
        resultSpan[1] = spanY;
        // A negative cell means the span is larger than the grid, so it cannot fit.
        boolean fits = result[0] >= 0 && result[1] >= 0;
        for (int i = 0; i < shortcutsAndWidgets.getChildCount() && fits; i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            CellLayoutParams lp = (CellLayoutParams) child.getLayoutParams();
            // The two areas are apart when one ends at or before the other begins.
            fits = child == ignoreView || lp.cellX >= result[0] + spanX || result[0] >= lp.cellX + lp.spanX
                    || lp.cellY >= result[1] + spanY || result[1] >= lp.cellY + lp.spanY;
        }
        if (!fits) {
            result[0] = result[1] = -1;
        }
        return result;
    }

    /**
     * Shows where the dragged item would drop: its outline over the spanX by spanY cells from
     * (cellX, cellY), moved by the drag's offset and cut to its region when they are given;
     * nothing for a negative cell. The view, the point and the resize flag are not used.
     */
    void visualizeDropLocation(View v, Bitmap outline, int originX, int originY, int cellX, int cellY, int spanX,
            int spanY, boolean resize, Point dragOffset, Rect dragRegion) {
        // When nothing is shown for this call, an outline shown earlier stays.
        if (outline == null || cellX < 0 || cellY < 0) {
            return;
        }
        dropOutline = outline;
        dropOutlineRegion = dragRegion;
        int left = getPaddingLeft() + cellX * cellWidth;
        int top = getPaddingTop() + cellY * cellHeight;
        // For example, padding 10, cells of 100, cell (1, 2) and span 2x1 give the rectangle
        // 110,210 to 310,310.
        dropOutlineRect.set(left, top, left + spanX * cellWidth, top + spanY * cellHeight);
        if (dragOffset != null) {
            dropOutlineRect.offset(dragOffset.x, dragOffset.y);
        }
        invalidate();
    }

    /**
     * Hides the drop location shown.
     */
    void clearHover() {
        dropOutline = null;
        invalidate();
    }

    /**
     * For a widget dragged over the page in view, the DragPlacementCallback that finds the cells
     * for its span at the drag's point; null for other items and pages.
     */
    private DragPlacementCallback widgetPlacement(DragObject d) {
        Launcher launcher = (Launcher) getContext();
        // The hotseat and the pages not in view get null.
        if (!(d.dragInfo instanceof ItemHolder) || this != launcher.getWorkspace().getCurrentCellLayout()) {
            return null;
        }
        ItemHolder item = (ItemHolder) d.dragInfo;
        return new DragPlacementCallback(launcher.getWorkspace(), new float[] {d.x, d.y}, item.cellX, item.cellY,
                item.spanX, item.spanY, launcher.getDragController(), item.view);
    }

    @Override
    public DropTarget attach(DragObject d) {
        return null;
    }

    @Override
    public void detach(DragObject d) {
    }

    /**
     * An item held over another icon's cell for a moment shows the folder preview there.
     */
    @Override
    public void onDragOver(DragObject d, int x, int y, PointF p) {
        int[] cell = cellAt(d.x, d.y);
        // Within the same cell, the timer is not restarted and keeps counting from the first
        // entry.
        if (cell[0] == hoverCell[0] && cell[1] == hoverCell[1]) {
            return;
        }
        clearFolderHover();
        hoverCell = cell;
        DragPlacementCallback placement = widgetPlacement(d);
        // The folder check comes first. A widget never makes a folder, because that needs a
        // ShortcutInfo.
        if (makesFolder(d, getChildAtCell(cell[0], cell[1]))) {
            Workspace workspace = ((Launcher) getContext()).getWorkspace();
            folderTimer.setCallback(new DropPositionCallback(workspace, this,
                    getPaddingLeft() + cell[0] * cellWidth + cellWidth / 2,
                    getPaddingTop() + cell[1] * cellHeight + cellHeight / 2));
            folderTimer.start(FOLDER_HOVER_DELAY);
        } else if (placement != null) {
            folderTimer.setCallback(placement);
            folderTimer.start(FOLDER_HOVER_DELAY);
        }
    }

    /**
     * The item leaves the held cell: the timer stops and a shown folder preview shrinks away.
     */
    private void clearFolderHover() {
        hoverCell = new int[] {-1, -1};
        folderTimer.stop();
        FolderPreview preview = ((Launcher) getContext()).getWorkspace().folderPreview;
        // Only a preview drawn on this page is shrunk here.
        if (preview != null && folderPreviews.contains(preview)) {
            preview.animateShrink();
        }
    }

    @Override
    public boolean isEmpty() {
        return shortcutsAndWidgets.getChildCount() == 0;
    }

    /**
     * Takes an app or shortcut released over a free cell, and a widget released where its span
     * fits on the page in view.
     */
    @Override
    public boolean contains(DragObject d) {
        DragPlacementCallback placement = widgetPlacement(d);
        if (placement != null) {
            // This runs the placement at once. It writes workspace.targetCell, which removeItem
            // reads for widgets, so contains must run before removeItem.
            placement.onAlarm(folderTimer);
            // A first value of -1 means the span did not fit.
            return ((Launcher) getContext()).getWorkspace().targetCell[0] >= 0;
        }
        if (!(d.dragInfo instanceof ShortcutInfo || d.dragInfo instanceof ShortcutItem)) {
            return false;
        }
        int[] cell = cellAt(d.x, d.y);
        View child = getChildAtCell(cell[0], cell[1]);
        // Over an icon the item goes into a folder with it; an item of the widget panel needs a free cell.
        return child == null || makesFolder(d, child);
    }

    private boolean makesFolder(DragObject d, View child) {
        // An item dropped on its own icon makes no folder.
        return d.dragInfo instanceof ShortcutInfo && (child instanceof ShortcutIcon
                || child instanceof FolderIcon) && child.getTag() != d.dragInfo;
    }

    @Override
    public void addItem(DragObject d) {
        clearFolderHover();
        clearHover();
    }

    /**
     * The drop: a new view of the item goes into the cell under the finger, and the item's row
     * follows it. The source takes its own view away.
     */
    @Override
    public void removeItem(DragObject d) {
        Launcher launcher = (Launcher) getContext();
        if (d.dragInfo instanceof ShortcutItem) {
            // An app widget or shortcut from edit mode's widget panel: the launcher adds it there.
            Workspace workspace = launcher.getWorkspace();
            // targetCell is set before the post, so the launcher reads the cell under the finger.
            workspace.targetCell = cellAt(d.x, d.y);
            post(new AddItemToDbRunnable(workspace, (ShortcutItem) d.dragInfo, (ShortcutItem) d.dragInfo,
                    workspace.indexOfChild(this)));
            return;
        } else if (d.dragInfo instanceof ItemHolder) {
            // A widget moves to the cells found for it, and its row follows.
            ItemHolder widget = (ItemHolder) d.dragInfo;
            int[] cell = launcher.getWorkspace().targetCell;
            ((ViewGroup) widget.view.getParent()).removeView(widget.view);
            addViewToCellLayout(widget.view, -1, View.NO_ID, new CellLayoutParams(cell[0], cell[1], widget.spanX,
                    widget.spanY), true);
            // A widget always goes to the desktop container, -100.
            ModelUtils.moveItemInDatabase(launcher, widget, -100, launcher.getWorkspace().indexOfChild(this),
                    cell[0], cell[1], false);
            clearHover();
            return;
        }
        ShortcutInfo item = (ShortcutInfo) d.dragInfo;
        int[] cell = cellAt(d.x, d.y);
        boolean hotseat = this == launcher.getHotseat();
        // -101 is the hotseat and -100 the desktop. In the hotseat, the cell's x stands for the
        // screen.
        long container = hotseat ? -101 : -100;
        int screen = hotseat ? cell[0] : launcher.getWorkspace().indexOfChild(this);
        View child = getChildAtCell(cell[0], cell[1]);
        // Dropping onto a folder puts the item inside it. Dropping onto another icon makes a new
        // folder.
        if (child instanceof FolderIcon) {
            ((FolderIcon) child).onDrop(d);
            return;
        } else if (child != null) {
            launcher.addToNewFolder(this, child, item, container, screen, cell[0], cell[1]);
            return;
        }
        View view = launcher.createShortcutIcon(item);
        addViewToCellLayout(view, -1, View.NO_ID, new CellLayoutParams(cell[0], cell[1], item.spanX, item.spanY), true);
        ModelUtils.moveItemInDatabase(launcher, item, container, screen, cell[0], cell[1], false);
    }

    @Override
    public void moveItem(DragObject d) {
    }

    @Override
    public boolean isDropEnabled() {
        return true;
    }

    @Override
    public void getDropTargetLocation(int[] outLocation) {
        ((Launcher) getContext()).getDragLayer().getLocationInDragLayer(this, outLocation);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        // Integer division leaves the remainder unused. For example, 1080 px across 4 cells gives
        // 270 each.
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
        // The hotseat's screenId is -1, which maps it to container -101.
        tag.container = screenId == -1 ? -101 : -100;
        // The value is -1 when the page has no ViewGroup parent.
        tag.screen = getParent() instanceof ViewGroup ? ((ViewGroup) getParent()).indexOfChild(this) : -1;
        return tag;
    }

    /**
     * The cells that the items on the page cover, by [x][y].
     */
    public boolean[][] occupiedCells() {
        boolean[][] occupied = new boolean[countX][countY];
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            CellLayoutParams lp = (CellLayoutParams) shortcutsAndWidgets.getChildAt(i).getLayoutParams();
            markCells(occupied, lp.cellX, lp.cellY, lp.spanX, lp.spanY);
        }
        return occupied;
    }

    private void markCells(boolean[][] occupied, int cellX, int cellY, int spanX, int spanY) {
        // The range is clamped, so an item reaching outside the grid marks only the cells inside
        // it.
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
        // Rows are scanned first, so a higher free area wins over a lower one.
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
        return findVacantCell(occupiedCells(), outXY, spanX, spanY);
    }

    void updateFull() {
        // full means not even a single 1x1 cell is free.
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
        // Sorting first lets earlier items take the earlier cells.
        Collections.sort(items, new CellComparator((Launcher) getContext()));
        boolean[][] occupied = new boolean[countX][countY];
        int[] cell = new int[2];
        for (View item : items) {
            CellLayoutParams lp = (CellLayoutParams) item.getLayoutParams();
            // An item with no free area keeps its old cell and is still marked there.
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
            // A null paint uses the default layer paint.
            shortcutsAndWidgets.getChildAt(i).setLayerType(enabled ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Shows the folder preview, a folder background growing behind a cell an item is held over.
     */
    void setFolderPreview(FolderPreview preview) {
        preview.setLayout(this);
        // A preview is kept once, even when it is set again.
        if (!folderPreviews.contains(preview)) {
            folderPreviews.add(preview);
        }
        invalidate();
    }

    /**
     * The preview has shrunk away: it is no longer drawn.
     */
    void onPreviewShrunk(FolderPreview preview) {
        folderPreviews.remove(preview);
        invalidate();
    }

    void refresh() {
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Previews and the outline are drawn before super.dispatchDraw, so they sit behind the
        // items. getScale() is used as the side in pixels.
        for (FolderPreview preview : folderPreviews) {
            if (FolderPreview.background != null) {
                int size = (int) preview.getScale();
                int left = preview.offsetX - size / 2;
                int top = preview.offsetY - size / 2;
                FolderPreview.background.setBounds(left, top, left + size, top + size);
                FolderPreview.background.draw(canvas);
            }
        }
        if (dropOutline != null) {
            // A null region draws the whole outline bitmap.
            canvas.drawBitmap(dropOutline, dropOutlineRegion, dropOutlineRect, dropOutlinePaint);
        }
        super.dispatchDraw(canvas);
    }
}
