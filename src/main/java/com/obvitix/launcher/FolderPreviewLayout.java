/*
 * PagedView that shows folder pages without taking touches: both touch hooks return false, so its
 * page changes only through setCurrentPage, which clamps the index and places pages with
 * updatePageOffsets instead of scrolling.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FolderPreviewLayout extends PagedView {
    
    private static final Paint previewPaint = new Paint();
    private Folder folder;
    
    /**
     * This constructor skips init() and leaves the scrolling and flinging flags unchanged.
     */
    public FolderPreviewLayout(Context context) {
        super(context, null);
    }
    
    public FolderPreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollingAllowed = false;
        flingingAllowed = false;
        init();
    }

    @Override
    protected int getLeftPadding() {
        return getPaddingLeft();
    }
    

    /**
     * Removes every page and sends the folder back to page 0.
     */
    public void clearPreview() {
        clearPages();
        folder.setCurrentPage(0);
    }

    @Override
    public void onPageChanged(int page, boolean animated) {

    }
    
    @Override
    protected int getRightPadding() {
        return getPaddingRight();
    }

    /**
     * Pages are refreshed first; the target is the last page of the folder's FolderLayout, not of
     * this view.
     */
    public void scrollToLastPage() {
        refreshPages();
        folder.setCurrentPage(folder.getFolderLayout()
                .getChildCount() - 1);
    }

    @Override
    protected void onPageBeginMoving() {
        super.onPageBeginMoving();
    }

    @Override
    protected void onPageEndMoving() {
        super.onPageEndMoving();
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        return false;
    }

    @Override
    void setCurrentPage(int currentPage) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }

        if (getChildCount() == 0) {
            return;
        }

        // Example: with 3 pages, a request for 5 becomes 2 and -1 becomes 0.
        this.currentPage = Math.max(0, Math.min(currentPage, getPageCount() - 1));
        updatePageOffsets();

        invalidate();
    }

    public void setFolder(Folder folder) {
        this.folder = folder;
    }
}
