/*
 * Shows a folder's shortcut icons on horizontally paged FolderPage children and serves as drag
 * source and drop target for them. A long press starts a drag through the launcher's
 * DragController; moveItem then either reorders icons live with swapItems or, for drags from other
 * sources, records targetIndex for removeItem to insert the shortcut into the folder info.
 * onDropCompleted settles a drop at once or, while the folder is in state 1, parks it for
 * finishPendingDrop. Flat item indexes split into page and slot by itemsPerPage, and the touch
 * handlers snap between neighbouring pages.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.obvitix.home.R;

import java.util.ArrayList;

public class FolderLayout extends PagedView implements View.OnLongClickListener,TouchHandler,OverlayPanel,DragSource,DropTarget {

    private Launcher launcher;
    /**
     * Set through setFolder; many drag and touch callbacks read it without a null check, so it
     * must be set before this layout gets drags or touches.
     */
    private Folder folder;
    /**
     * Shortcut dragged from this folder; set on long press and cleared at the end of finishDrop,
     * so getCurrentDragIndex returns -1 between drags.
     */
    private ShortcutInfo currentDragInfo;
    /**
     * Drop parked by onDropCompleted while the folder is in state 1. dragObject doubles as the
     * pending marker, so a later drop in the same state replaces the earlier one.
     */
    private DragObject dragObject;
    /**
     * onLongClick sets it, detach fills it from the DragObject only while it is null, and
     * finishDrop shows it again without clearing it.
     */
    View dragView;
    private boolean pendingAccept;
    private View pendingDropTarget;
    /**
     * Armed in addItem; stopped by finishDrop for drops onto other targets and by stopAutoScroll.
     */
    private Alarm autoScroller = new Alarm();
    /**
     * Cell size in pixels, the folder size divided by the column and row counts; computed in
     * detach, or lazily in updateTargetPage while still zero.
     */
    private int cellWidth;
    private int cellHeight;
    /**
     * Flat insertion index for a drag from another source; -1 means none, and removeItem then adds
     * nothing.
     */
    private int targetIndex;
    /**
     * Scratch list reused by moveItem for the views a reorder shifts.
     */
    private ArrayList<View> dragViews = new ArrayList<View>();
    /**
     * Reused buffers for getLocationOnScreen, so moveItem allocates nothing per drag event.
     */
    private int[] cellLocation = new int[2];
    private int[] screenLocation = new int[2];
    
    
    /**
     * The Context is cast straight to Launcher, so it must be the Launcher activity.
     */
    public FolderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        launcher  = (Launcher) context;
        scrollingAllowed = false;
        flingingAllowed = false;
        init();
    }

    /**
     * Starts the view offset by (preX - curX, preY - curY) from its laid-out spot and slides it
     * back to zero offset over 400 ms, so a view laid out at cur seems to travel from pre.
     */
    private void animateShift(View view,int preX, int curX, int preY, int curY) {
        TranslateAnimation translate = new TranslateAnimation(
                -(curX - preX), 0, -(curY - preY), 0); 
        translate.setDuration(400);
        view.startAnimation(translate);
       
    }


    /**
     * Runs once a drop has settled, either straight from onDropCompleted or later when the folder leaves
     * state 1. A success with a target other than this layout removes the item from the folder,
     * except when a DeleteDropTarget took it. A failure hands the item back to the folder icon or
     * clears the workspace drag info.
     */
    private void finishDrop(View view, DragObject d, boolean success){
        // Runs first in every outcome, so the dragged icon is shown again even when the drop
        // failed.
        dragView.setVisibility(View.VISIBLE);

        if (success) {
            if (view != this) {
                ShortcutInfo model = getCurrentDragInfo();

                // closeOnEmpty is false only while removeItem below runs; it is set back to true
                // near the end of this method.
                if (view instanceof EditModeItem && folder.getInfo().countItems() > 2) {
                    folder.closeOnEmpty = false;
                }
                // A DeleteDropTarget drop leaves the folder info untouched here.
                if (!(view instanceof DeleteDropTarget)) {
                    folder.getInfo().removeItem(model);
                }
            }
        } else {
            // A failed drop onto this layout hands the item back to the folder icon; a failure
            // elsewhere clears the drag controller's item instead.
            if (view == this) {
                folder.getFolderIcon().acceptDrop(d);
            } else {
                launcher.getDragController().setDragItem(null, true);
            }
            if (autoScroller.isRunning()) {
                
            }
        }

        // Auto-scroll is stopped only when the drop ended on another target.
        if (view != this && autoScroller.isRunning()) {
            autoScroller.stop();
        }
        folder.closeOnEmpty = true;
        folder.reapplyItemPositions();
        folder.getFolderIcon().setDropHighlight(false);
        // Cleared last, because getCurrentDragInfo above still needs it.
        currentDragInfo = null;
    
    }
    
 
    /**
     * Moves the icon at indexFrom to indexTo. When the two indexes are on different pages, one
     * icon crosses between each two neighbouring pages on the way, so each page keeps the same
     * number of children. Both indexes must map to existing pages, or nothing changes.
     */
    private void swapItems(int indexFrom,int indexTo) {
        // Example with 16 items per page, moving index 17 to 3: fromPage 1 slot 1, toPage 0 slot
        // 3. The icon leaves page 1, the backward loop runs once and moves page 0's last child to
        // slot 0 of page 1, then the icon goes to slot 3 of page 0, so both pages keep their
        // counts.
        int fromPage = pageOfPosition(indexFrom);
        int posInPageFrom = indexInPage(indexFrom);
        int toPage = pageOfPosition(indexTo);
        int posInPageTo = indexInPage(indexTo);
        FolderPage pageFrom = getPageAt(indexFrom);
        FolderPage pageTo = getPageAt(indexTo);
        
        if (pageFrom == null || pageTo == null) {
            return;
        }
        
        // take the dragged item out of its page.
        View icon = pageFrom.getChildAt(posInPageFrom);
        pageFrom.removeView(icon);
        // A same-page move skips both loops: the icon is just removed and reinserted at its new
        // slot.
        if (fromPage != toPage) {
            if (fromPage > toPage) {
                // move backward.
                // remove the last item of each page before the source page, down to the target
                // page, and add it at the first position of the page after it.
                for (int page = fromPage; page > toPage; page--) {
                    FolderPage before = (FolderPage) getChildAt(page - 1);
                    int pos = before.getChildCount() - 1;
                    View shifted = before.getChildAt(pos);
                    before.removeView(shifted);
                    pos = 0;
                    ((FolderPage) getChildAt(page)).addView(shifted, pos);
                }
            } else {
                // move forward
                // remove the first item of each page after the source page, up to the target
                // page, and add it at the last position of the page before it.
                for (int page = fromPage; page < toPage; page++) {
                    FolderPage after = (FolderPage) getChildAt(page + 1);
                    int pos = 0;
                    View shifted = after.getChildAt(pos);
                    after.removeView(shifted);
                    // An index of -1 makes ViewGroup.addView append at the end of the page.
                    pos = -1;
                    ((FolderPage) getChildAt(page)).addView(shifted, pos);
                }
            }
        }
        // put the dragged item at its position in the target page.
        pageTo.addView(icon, posInPageTo);
      
    }
     
    
    private void updateTargetPage(DragObject d) {
        if (cellWidth <= 0) {
            cellWidth = folder.getFolderWidth()
                    / FolderPage.columnCount;
            cellHeight = folder.getFolderHeight()
                    / FolderPage.rowCount;
        }
        // Example with 4 columns, 100 by 100 cells and 16 items per page on page 1: d = (250, 130)
        // gives slot 2 + 1 * 4 = 6 and position 16 + 6 = 22.
        int posInPage = d.x / cellWidth + (d.y / cellHeight)
                * FolderPage.columnCount;
        int position = this.getCurrentPage() * FolderPage.itemsPerPage
                + posInPage;
        int count = folder.getInfo().countItems();
        // Any point past the last item maps to count, the slot right after it, so an external item
        // is appended there.
        if (position > count - 1) {
            position = count;
        }
        // targetIndex changes only when the point lies within the row range and outside the
        // top-left half-cell corner; otherwise it keeps its last value.
        if (position >= 0 && (d.y / cellHeight) < FolderPage.rowCount
                && (d.x > cellWidth / 2 || d.y > cellHeight / 2)) {
            targetIndex = position;
        }

    }

    /**
     * Example with 16 items per page: index 20 is on page 1, and indexInPage gives slot 4.
     */
    public int pageOfPosition(int position) {
        return position / FolderPage.itemsPerPage;
    }
    
    /**
     * Returns null when the page does not exist or the slot is past that page's last child, as
     * ViewGroup.getChildAt returns null for an out-of-range index.
     */
    public View getViewAt(int position) {
        FolderPage page = getPageAt(position);
        if (page != null) {
            return page.getChildAt(indexInPage(position));
        } else {
            return null;
        }

    }

    @Override
    public DropTarget attach(DragObject d) {
        return null;
    }
    
    /**
     * The cast assumes every child of this layout is a FolderPage.
     */
    public FolderPage getPageAt(int position) {
        int pageIndex = pageOfPosition(position);
        FolderPage page = (FolderPage) getChildAt(pageIndex);
        return page;
    }
    
    public void updateLauncherState(){
        launcher.refreshState();
    }
    
    @Override
    protected void snapToPage(int whichPage) {
        // While scrollState is 1 the snap goes through snapToPageAnimated with 750 instead of the
        // base snap.
        if (scrollState == 1) {
            super.snapToPageAnimated(whichPage, 750);
        } else {
            super.snapToPage(whichPage);
        }
    }

    @Override
    public void onPageChanged(int page, boolean animated) {

    }

    @Override
    public void onTouchDown(MotionEvent ev) {
        // downX anchors the whole swipe measured in onTouchUp; lastX anchors the step scrolled by
        // each onTouchMove.
        trackVelocity(ev);
        downX = ev.getX();
        lastX = ev.getX();
        activePointerId = ev.getPointerId(0);
        
    }

    /**
     * When view is null, the drag view is taken out of its parent before the drop finishes. While
     * the folder is in state 1 the drop is only stored here and completed by finishPendingDrop
     * once the folder is open or closed.
     */
    @Override
    public void onDropCompleted(View view, DragObject d, boolean success,
            boolean external) {
    
        // The whole callback is skipped while dragView is null.
        if (dragView != null) {
            ViewGroup tempParent = null;
            DragView v = d.dragView;
            if (view == null && v != null) {  
                tempParent = (ViewGroup) v.getParent();
                if (tempParent != null) {
                    tempParent.removeView(v);
                }
            }
            // State 1 defers the work; finishPendingDrop later replays it with the same three
            // values.
            if (folder.getState() == 1) {
                this.pendingDropTarget = view;
                this.dragObject = d;
                this.pendingAccept = success;
            } else {
                finishDrop(view, d, success);
            }
        }
    }

    /**
     * Finishes the drop that came while the folder was opening or closing, once it has settled.
     */
    void finishPendingDrop() {
        // dragObject is cleared before finishDrop runs, so a second call finds nothing pending and
        // the same drop is not finished twice.
        if (dragObject != null) {
            DragObject d = dragObject;
            dragObject = null;
            finishDrop(pendingDropTarget, d, pendingAccept);
        }
    }

    @Override
    public void detach(DragObject d) {

        // The DragObject's view is taken only when no long-press view is set, so a drag started by
        // onLongClick keeps its own icon.
        if (dragView == null) {
            dragView = d.dragView;
            cellWidth = folder.getFolderWidth()
                    / FolderPage.columnCount;
            cellHeight = folder.getFolderHeight()
                    / FolderPage.rowCount;
        }
        // Reset for every drag so a target left by an earlier external drag is not reused by
        // removeItem.
        targetIndex = -1;
    }
    

    @Override
    public void onDragOver(DragObject d, int x, int y, PointF curPos) {
       
    }
    
    @Override
    public void getDropTargetLocation(int[] arr) {
        launcher.getDragLayer().getLocationInDragLayer(this, arr);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean acceptsDrop(int x, int y, int req) {
        return true;
    }

    @Override
    public boolean contains(DragObject d) {
        // Marks the drag as not yet accepted, then reports whether dragInfo, which must be an
        // ItemInfo, has itemType 0 or 1.
        d.accepted = false;
        ItemInfo info = (ItemInfo) d.dragInfo;
        return info.itemType == 0
                || info.itemType == 1;
    }

    public int indexInPage(int position) {
        return position % FolderPage.itemsPerPage;
    }
    
    @Override
    public void addItem(DragObject d) {
        int fy = d.y;
        // vUp is true when the drag point lies above folder.top.
        boolean vUp = fy < folder.top && fy < folder.top + folder.getCurrentHeight();

        // Auto-scroll is armed only when the drag is not already scrolling and not above the
        // folder.
        if (!d.scrolling && !vUp) {
            autoScroller.setCallback(dragScrollListener);
            autoScroller.start(300);
        }
    }
    OnAlarmListener dragScrollListener = new DragScrollCallback(this);

    @Override
    public boolean isScrollEnabled() {
        return true;
    }
    
    @Override
    public void onTouchMove(MotionEvent ev) {
        trackVelocity(ev);
        float x = ev.getX();
        // Scrolls by the finger's travel since the previous event; moving left from 200 to 180
        // scrolls right by 20 pixels.
        scrollBy((int) (lastX - x), 0);
        lastX = x;
    }

    @Override
    public void onTouchUp(MotionEvent ev) {
        trackVelocity(ev);
        // Example with a 300-pixel page: a swipe of -120 pixels passes the 99-pixel threshold (a
        // third of the width), so the next page is chosen even at low speed; a shorter swipe still
        // changes page when its speed exceeds minFlingVelocity.
        final int deltaX = (int) (ev.getX() - downX);
        final int currentPage = this.getCurrentPage();
        View currentView = this.getChildAt(currentPage);
        if (currentView != null) {
            int viewWidth = getChildWidth(currentView);
            final VelocityTracker velocityTracker = this.velocityTracker;
            // Velocity comes out in pixels per second, capped at maximumVelocity.
            velocityTracker.computeCurrentVelocity(1000,
                    this.maximumVelocity);
            int velocityX = (int) velocityTracker
                    .getXVelocity(this.activePointerId);
            final boolean isSignificantMove = Math
                    .abs(deltaX) > viewWidth * 0.33f;
            final boolean isFling = Math
                    .abs(velocityX) > this.minFlingVelocity;
            boolean isDeltaXLeft = deltaX < 0;
            int whichPage = this.currentPage;
            if (isDeltaXLeft) {
                if (isSignificantMove || isFling) {
                    // Clamped so a left swipe on the last page stays there; the same clamp holds
                    // at page 0 below.
                    whichPage = (Math.min(this.getChildCount() - 1,
                            this.currentPage + 1));
                }
            } else {
                if (isSignificantMove || isFling) {
                    whichPage = (Math.max(0, this.currentPage - 1));
                }
            }
            
            // endTouch is reached only when the current page has a view; with no pages it is
            // skipped.
            this.snapToPageAnimated(whichPage, 300);
            endTouch();
        }
    }
    
    @Override
    public void removeItem(DragObject d) {
        Object item = d.dragInfo;
        // targetIndex is set only by updateTargetPage, which moveItem calls for drags from other
        // sources, so a reorder inside this folder adds nothing here.
        if (targetIndex != -1 && item instanceof ShortcutInfo) {
            // do work in this case when target index is determined.
            LauncherApplication context = (LauncherApplication) launcher.getApplication();
            ShortcutInfo shortcutInfo = (ShortcutInfo) item;
            // The index can equal the item count, meaning after the last item.
            folder.folderInfo.addItemAt(shortcutInfo, targetIndex, true);

        }
    }
    
    @Override
    public boolean isDropEnabled() {
        return false;
    }

    public void scrollToLastPage() {
        // The distance is the number of pages from the current one to the last, times the first
        // page's measured width; at least one page must exist, since getChildAt(0) is used.
        final int lastPage = getChildCount() - 1;
        super.scrollWithDuration(lastPage, (lastPage - this.getCurrentPage())
                    * getChildAt(0).getMeasuredWidth(), 400);
    }

    @Override
    public void moveItem(DragObject d) {
        // A FolderLayout source means a reorder within a folder; any other source goes through
        // updateTargetPage.
        boolean fromFolder = d.dragSource instanceof FolderLayout;
        if (!fromFolder) {
            // drag the item from workspace or folder icon on workspace.
            updateTargetPage(d);
        } else if (dragView != null) {
            // drag the item from folder.
            int width = dragView.getWidth();
            int height = dragView.getHeight();
            // Every folder icon needs an Integer item_index tag; the dragged view's own width and
            // height serve as the cell size here.
            int startIndex = (Integer) dragView.getTag(R.id.item_index);
            int posInPage = d.x / width + (d.y / height)
                    * FolderPage.columnCount;
            int position = this.getCurrentPage() * FolderPage.itemsPerPage
                    + posInPage;
            int last = folder.getInfo().countItems() - 1;
            // Unlike updateTargetPage, a point past the end clamps to the last item, since a
            // reorder cannot grow the folder.
            if (position > last) {
                position = last;
            }

            // Nothing moves when the point maps to the drag's own index, falls below the last row,
            // or lies in the top-left half-cell corner.
            if (position >= 0 && startIndex != position) {
                if ((d.y / height) < FolderPage.rowCount
                        && (d.x > width / 2 || d.y > height / 2)) {
                    // Example: dragging index 2 to 5 gives count 4; the loop collects the views at
                    // 5, 4, 3 and 2, so the dragged view ends up last in dragViews.
                    int count = Math.abs(position - startIndex) + 1;
                    dragViews.clear();

                    View current = null;
                    int currentPosition = position;
                    for (int i = count; i > 0; i--) {
                        current = getViewAt(currentPosition);
                        dragViews.add(current);
                        if (position > startIndex) {
                            currentPosition--;
                        } else {
                            currentPosition++;
                        }

                    }

                    // Views are collected before swapItems runs, because the swap changes which
                    // view sits at each index.
                    swapItems(startIndex,position);
                    // The last entry, the dragged view, is not animated; each other view is offset
                    // by the gap between its screen point and the next entry's.
                    for (int i = count - 2; i >= 0; i--) {
                        View preView = dragViews.get(i);
                        View curView = dragViews.get(i + 1);
                  
                        // getViewAt can return null past the folder's end, so such pairs are
                        // skipped.
                        if (preView != null && curView != null) {

                            preView.getLocationOnScreen(cellLocation);
                            curView.getLocationOnScreen(screenLocation);
                      
                            int preX = cellLocation[0];
                            int curX = screenLocation[0];
                            int preY = cellLocation[1];
                            int curY = screenLocation[1];

                            
                            animateShift(preView, preX, curX, preY, curY);
                        }
                    }

                    folder.getFolderIcon().setDropHighlight(false);
                    
                }
            }
        }
      
    }
    
    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
        // A page move that ends while the folder is in state 1 closes it and shows the folder icon
        // again.
        if (folder.getState() == 1) {
            folder.closeFolder();
            folder.getFolderIcon().setVisibility(View.VISIBLE);
        }
        if (launcher.isEditMode()) {
            folder.notifyDragEnd();
        }

        // Runs after each page move: the folder icon follows the page, and cell positions are
        // recomputed for the new scroll.
        folder.getFolderIcon().setCurrentPage(getCurrentPage());
        folder.computeCellPositions();
        folder.invalidate();
    }
    
    public void stopAutoScroll() {
        if (autoScroller != null) {
            autoScroller.stop();
        }
    }

    int getCurrentDragIndex() {
        // Linear scan by equals; with duplicates the last match wins, and -1 means no drag or no
        // match.
        int index = -1;
        if (currentDragInfo != null) {
            int i = 0;
            for (ShortcutInfo temp : folder.getInfo().items) {
                if (temp.equals(currentDragInfo)) {
                    index = i;
                }
                i++;
            }
        }
        return index;
    }

    ShortcutInfo getCurrentDragInfo() {
        return currentDragInfo;
    }

    public Folder getFolder() {
        return folder;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches are handled only while the folder is open; otherwise they are not claimed.
        return folder.isOpened() ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onLongClick(View v) {
        
        // Returning true here consumes the long press without starting a drag.
        if (!launcher.isDragAllowed()) {
            return true;
        }

        Object tag = v.getTag();
        if (tag instanceof ShortcutInfo) {
            final ShortcutInfo item = (ShortcutInfo) tag;

            // Outside touch mode the long press is not consumed.
            if (!v.isInTouchMode()) {
                return false;
            }

            // Drag state is recorded before startDrag, because the drag callbacks read
            // currentDragInfo and dragView.
            currentDragInfo = item;
            dragView = v;
            launcher.getDragController().startDrag(dragView, this,
                    dragView.getTag(), DragController.DRAG_FLAGS);
        }

        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return folder.isOpened() ? super.onTouchEvent(event) : false;
    }
    
    @Override
    public void scrollTo(int x, int y) {
        // With zero or one page the horizontal scroll is pinned to 0, so a single page cannot be
        // moved sideways.
        x = getChildCount() <= 1 ? 0 : x;
        super.scrollTo(x, y);
    }

    @Override
    void setCurrentPage(int currentPage) {
        // A running scroll animation is stopped first so it cannot move the view after the jump.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        if (getChildCount() == 0) {
            return;
        }

        // The page is clamped to a valid index.
        this.currentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        // Example: folder width 600 and page 2 give x 1200; the scroller is forced to that final x
        // and finished, so the jump is immediate.
        final int screenWidth = folder.getFolderWidth();
        final int newX = screenWidth * this.currentPage;
        scrollTo(newX, 0);
        scroller.setFinalX(newX);
        scroller.forceFinished(true);

        invalidate();
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }
}
