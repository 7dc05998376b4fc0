package com.obvitix.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs a drag: the drag view follows the finger in the drag layer, the drop targets under it are
 * told of it, and on release the one under the finger may take the item. Held near the left or
 * right edge, the drag turns the workspace to the page beside.
 */
public class DragController implements OnAlarmListener {
    static final int DRAG_ACTION_MOVE = 0;
    public static final int DRAG_ACTION_COPY = 1;
    static final int DRAG_FLAGS = DRAG_ACTION_MOVE;

    // How long the finger rests in an edge zone before the page turns.
    private static final int SCROLL_DELAY = 500;
    private static final int SCROLL_NONE = 0;
    private static final int SCROLL_LEFT = -1;
    private static final int SCROLL_RIGHT = 1;

    private final Launcher launcher;
    private final ArrayList<DropTarget> dropTargets = new ArrayList<DropTarget>();
    private final Alarm scroller = new Alarm();
    private final int scrollZone;
    private final Rect tmpRect = new Rect();
    private final int[] tmpLocation = new int[2];

    private boolean dragging;
    private DragObject dragObject;
    private DropTarget lastDropTarget;
    private ItemInfo dragItem;
    private Rect dragRegion;
    private Point dragVisualizeOffset;
    private int scrollState = SCROLL_NONE;
    // The last touch down in the drag layer, where the finger holds the drag view.
    private int motionDownX;
    private int motionDownY;

    DragController(Launcher launcher) {
        this.launcher = launcher;
        // The edge zone is 20 dp wide; at density 3 that is 60 px.
        scrollZone = Math.round(20 * launcher.getResources().getDisplayMetrics().density);
        scroller.setCallback(this);
    }

    /**
     * Starts a drag with the picture b shown at (dragLayerX, dragLayerY) of the drag layer.
     */
    void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source, Object dragInfo, int dragAction,
            Point dragOffset, Rect dragRegion, float initialDragViewScale) {
        this.dragRegion = dragRegion;
        dragVisualizeOffset = dragOffset;
        if (dragInfo instanceof ItemInfo) {
            dragItem = (ItemInfo) dragInfo;
        }
        dragging = true;
        dragObject = new DragObject();
        dragObject.dragSource = source;
        dragObject.dragInfo = dragInfo;
        // The offset is from the finger to the picture's corner, so the point that was grabbed
        // stays under the finger. motionDownX/Y come from the last ACTION_DOWN, so a drag has to
        // start after one has been seen.
        dragObject.dragView = new DragView(launcher, b, motionDownX - dragLayerX, motionDownY - dragLayerY,
                initialDragViewScale);
        DragLayer dragLayer = launcher.getDragLayer();
        dragLayer.addView(dragObject.dragView);
        dragObject.dragView.move(motionDownX, motionDownY);
        lastDropTarget = null;
        // Run at once so the target under the finger is told before the first move event.
        handleMove(motionDownX, motionDownY);
    }

    /**
     * Starts a drag with the picture b of the view v, shown where v is.
     */
    public void startDrag(View v, Bitmap b, DragSource source, Object dragInfo, int dragAction, Point dragOffset,
            float initialDragViewScale) {
        // The scale at which v is drawn in the drag layer is folded in, so the picture matches v's
        // size on screen.
        float scale = launcher.getDragLayer().getLocationInDragLayer(v, tmpLocation);
        startDrag(b, tmpLocation[0], tmpLocation[1], source, dragInfo, dragAction, dragOffset, null,
                initialDragViewScale * scale);
    }

    /**
     * Starts a drag with a picture of the view v.
     */
    void startDrag(View v, DragSource source, Object dragInfo, int dragAction) {
        // createBitmap throws on a width or height of 0, so an unlaid-out view still gets a 1×1
        // picture.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()),
                Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        startDrag(v, b, source, dragInfo, dragAction, null, 1f);
        b.recycle();
    }

    boolean isDragging() {
        return dragging;
    }

    /**
     * Ends the drag without a drop; the source is told that nothing took the item.
     */
    void cancelDrag() {
        if (dragging) {
            if (lastDropTarget != null) {
                // The current target is told the drag left before the source learns of the cancel.
                lastDropTarget.addItem(dragObject);
            }
            dragObject.dragCancelled = true;
            dragObject.dragComplete = false;
            dragObject.dragSource.onDropCompleted(null, dragObject, false, false);
        }
        endDrag();
    }

    void addDropTarget(DropTarget target) {
        if (!dropTargets.contains(target)) {
            dropTargets.add(target);
        }
    }

    void removeDropTarget(DropTarget target) {
        dropTargets.remove(target);
    }

    /**
     * The item the drag carries; null with false once the layer that lifted it is done.
     */
    void setDragItem(ItemInfo item, boolean dragging) {
        dragItem = item;
    }

    Rect getDragRegion() {
        return dragRegion;
    }

    Point getDragVisualizeOffset() {
        return dragVisualizeOffset;
    }

    /**
     * From the drag layer: notes where touches go down, and takes the gesture while a drag runs.
     */
    boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            motionDownX = (int) ev.getX();
            motionDownY = (int) ev.getY();
        }
        // While a drag runs, the drag layer takes the whole gesture away from its children.
        return dragging;
    }

    boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                handleMove(x, y);
                break;
            case MotionEvent.ACTION_UP:
                // The last move runs first, so the drop target has had its enter call and the
                // final position.
                handleMove(x, y);
                drop(x, y);
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelDrag();
                break;
        }
        return true;
    }

    private void handleMove(int x, int y) {
        dragObject.dragView.move(x, y);
        DropTarget target = findDropTarget(x, y);
        // The enter and leave calls happen only when the target changes: the old target gets
        // addItem (left) before the new one gets detach (entered).
        if (target != lastDropTarget) {
            if (lastDropTarget != null) {
                lastDropTarget.addItem(dragObject);
            }
            if (target != null) {
                target.detach(dragObject);
            }
            lastDropTarget = target;
        }
        if (target != null) {
            target.onDragOver(dragObject, dragObject.x, dragObject.y, null);
            target.moveItem(dragObject);
        }

        int width = launcher.getDragLayer().getWidth();
        // The delay restarts only when the finger changes zone. Staying in a zone lets the alarm
        // fire, and onAlarm rearms it.
        int state = x < scrollZone ? SCROLL_LEFT : x > width - scrollZone ? SCROLL_RIGHT : SCROLL_NONE;
        if (state != scrollState) {
            scrollState = state;
            if (state == SCROLL_NONE) {
                scroller.stop();
            } else {
                scroller.start(SCROLL_DELAY);
            }
        }
    }

    /**
     * The finger rested in an edge zone: the workspace turns one page that way, and keeps turning
     * while the finger stays there.
     */
    @Override
    public void onAlarm(Alarm alarm) {
        if (!dragging || scrollState == SCROLL_NONE) {
            return;
        }
        Workspace workspace = launcher.getWorkspace();
        // scrollState of -1 or +1 doubles as the page step.
        int page = workspace.getCurrentPage() + scrollState;
        // At the first or last page nothing turns, but the alarm keeps rearming while the finger
        // stays.
        if (page >= 0 && page < workspace.getChildCount()) {
            workspace.snapToPage(page);
        }
        alarm.start(SCROLL_DELAY);
    }

    private void drop(int x, int y) {
        DropTarget target = findDropTarget(x, y);
        boolean accepted = false;
        if (target != null) {
            // The leave call comes first, so the target drops its highlight before removeItem.
            target.addItem(dragObject);
            if (target.contains(dragObject)) {
                target.removeItem(dragObject);
                accepted = true;
            }
        }
        dragObject.accepted = accepted;
        // |= keeps a true that removeItem already set, as DeleteDropTarget does. Otherwise only a
        // drop that nothing took, and that was not cancelled, counts as complete.
        dragObject.dragComplete |= !accepted && !dragObject.dragCancelled;
        View targetView = target instanceof View ? (View) target : null;
        dragObject.dragSource.onDropCompleted(targetView, dragObject, accepted, false);
    }

    private void endDrag() {
        scroller.stop();
        scrollState = SCROLL_NONE;
        // When cleanup is deferred, the drag view stays in the layer for whoever set the flag to
        // remove.
        if (dragObject != null && !dragObject.deferDragViewCleanup) {
            launcher.getDragLayer().removeView(dragObject.dragView);
        }
        dragging = false;
        lastDropTarget = null;
        dragObject = null;
    }

    /**
     * A panel shown over the others (an open folder) whose hit rect holds the point and that
     * accepts a drop there; else the first registered target, shown and taking drops, whose hit
     * rect holds the point. The drag object's x and y become the point in its coordinates.
     */
    private DropTarget findDropTarget(int x, int y) {
        for (DropTarget target : dropTargets) {
            // Overlay panels are checked first, so an open folder wins over whatever lies below
            // it, whatever the order of registration. acceptsDrop reads the x and y that isUnder
            // has just set.
            if (target instanceof OverlayPanel && isUnder(target, x, y)
                    && ((OverlayPanel) target).acceptsDrop(dragObject.x, dragObject.y, DRAG_ACTION_MOVE)) {
                return target;
            }
        }
        for (DropTarget target : dropTargets) {
            if (target.isDropEnabled() && isUnder(target, x, y)) {
                DropTarget delegate = target.attach(dragObject);
                // A target may hand the drag to another target; null keeps the target itself.
                return delegate != null ? delegate : target;
            }
        }
        return null;
    }

    private boolean isUnder(DropTarget target, int x, int y) {
        // Hidden views never take a drag, even where their rect holds the point.
        if (target instanceof View && !((View) target).isShown()) {
            return false;
        }
        target.getHitRect(tmpRect);
        target.getDropTargetLocation(tmpLocation);
        // The hit rect is moved to the target's place in the drag layer, so it is compared with
        // the touch in drag-layer coordinates.
        tmpRect.offsetTo(tmpLocation[0], tmpLocation[1]);
        if (!tmpRect.contains(x, y)) {
            return false;
        }
        // The drag object's x and y are only rewritten for a target under the point.
        dragObject.x = x - tmpLocation[0];
        dragObject.y = y - tmpLocation[1];
        return true;
    }
}
