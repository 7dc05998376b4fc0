package com.obvitix.launcher;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * A row of full-width pages that the user swipes through. Pages are the children, laid out side by
 * side; page i shows when the view is scrolled to i page widths.
 */
public abstract class PagedView extends ViewGroup {

    private static final int PAGE_SNAP_DURATION = 300;

    int currentPage;
    InterpolatedScroller scroller;
    boolean animating;
    // When set, a drag moves targetX and computeScroll eases the view towards it.
    boolean useCustomScroll;
    // The unbounded scroll position, which page animations start from.
    int startX;
    // The scroll position a drag asks for.
    int targetX;
    // Time of the last eased frame, in seconds.
    float lastFrameTime;
    // 0 at rest, 1 while a drag scrolls the pages.
    int scrollState;

    VelocityTracker velocityTracker;
    float downX;
    float lastX;
    int activePointerId;
    int minFlingVelocity;
    float maximumVelocity;
    private int touchSlop;
    // Off in pages that the user does not swipe (an open folder's, a folder preview's).
    boolean scrollingAllowed = true;
    // Off where only the drag distance, not its speed, turns the page.
    boolean flingingAllowed = true;

    PageIndicator pageIndicator;

    public PagedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // This is 500 dp per second in pixels; at density 2 it is 1000 px/s.
        minFlingVelocity = (int) (500 * getResources().getDisplayMetrics().density);
        initScroller();
    }

    protected void initScroller() {
        scroller = new InterpolatedScroller(getContext(), new DecelerateInterpolator());
    }

    /**
     * Starts on the first page, with no page animation running.
     */
    void init() {
        currentPage = 0;
        // forceFinished stops the animation where it is, without jumping to its end.
        scroller.forceFinished(true);
        setHorizontalScrollBarEnabled(false);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Removes every page and goes back to the first.
     */
    void clearPages() {
        removeAllViews();
        currentPage = 0;
        scrollTo(0, getScrollY());
        updateIndicator();
    }

    /**
     * Lays the pages out again after pages were added or removed.
     */
    void refreshPages() {
        requestLayout();
        updateIndicator();
        invalidate();
    }

    /**
     * Puts the current page in view at once.
     */
    void updatePageOffsets() {
        // The scroll is position minus offset. With padding 16, page width 300 and page 2 that is
        // 16 + 600 - 16 = 600.
        scrollTo(getPageScrollPosition(currentPage) - getPageScrollOffset(currentPage), getScrollY());
        updateIndicator();
    }

    int getChildWidth(View child) {
        return child.getMeasuredWidth();
    }

    // True while the finger drags the pages.
    boolean isDragging() {
        return scrollState == 1;
    }

    // True while the pages move, under the finger or by a page animation.
    boolean isScrolling() {
        return scrollState == 1 || !scroller.isFinished();
    }

    protected int getLeftPadding() {
        return getPaddingLeft();
    }

    protected int getRightPadding() {
        return getPaddingRight();
    }

    /**
     * Called when another page becomes the current one.
     */
    public void onPageChanged(int page, boolean animated) {
    }

    /**
     * Called when a page animation starts and when it ends.
     */
    protected void onPageBeginMoving() {
    }

    protected void onPageEndMoving() {
    }

    public int getPageCount() {
        return getChildCount();
    }

    public void setIndicator(PageIndicator indicator) {
        this.pageIndicator = indicator;
        updateIndicator();
    }

    void updateIndicator() {
        if (pageIndicator != null) {
            pageIndicator.update(getPageCount(), currentPage);
        }
    }

    /**
     * Shows the page at once. Before any page exists the page is kept and shown once laid out.
     */
    void setCurrentPage(int page) {
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        animating = false;
        int oldPage = currentPage;
        // With no pages only a negative page is raised to 0. The kept value is clamped by onLayout
        // once pages exist; for example, page 5 of 3 pages becomes 2.
        currentPage = getChildCount() == 0 ? Math.max(0, page)
                : Math.max(0, Math.min(page, getChildCount() - 1));
        if (oldPage != currentPage) {
            onPageChanged(currentPage, false);
        }
        scrollTo(getPageScrollPosition(currentPage) - getPageScrollOffset(currentPage), getScrollY());
        updateIndicator();
        invalidate();
    }

    int getPageWidth() {
        return getMeasuredWidth() - getLeftPadding() - getRightPadding();
    }

    int getPageScrollPosition(int page) {
        return getLeftPadding() + page * getPageWidth();
    }

    int getPageScrollOffset(int page) {
        return getPaddingLeft();
    }

    int getPageNearestToCenterOfScreen() {
        int screenCenter = getScrollX() + getMeasuredWidth() / 2;
        int nearest = currentPage;
        int nearestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            // Ties keep the lower index because the test is strict. With no pages the current page
            // is returned.
            int distance = Math.abs(getPageScrollPosition(i) + getPageWidth() / 2 - screenCenter);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }

    /**
     * Makes the page current and scrolls by dx from startX over the duration.
     */
    void scrollWithDuration(int page, int dx, int duration) {
        // onPageChanged runs while currentPage still holds the old page.
        if (page != currentPage) {
            onPageChanged(page, true);
        }
        currentPage = page;
        animating = true;
        onPageBeginMoving();
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
        }
        // The animation starts from startX, the last x passed to scrollTo, which is also what dx
        // was computed against.
        scroller.startScroll(startX, 0, dx, 0, duration);
        updateIndicator();
        invalidate();
    }

    protected void snapToPage(int whichPage) {
        snapToPageAnimated(whichPage, PAGE_SNAP_DURATION);
    }

    protected void snapToPageAnimated(int whichPage, int duration) {
        // With no pages, min gives -1 and max raises it to 0.
        int page = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        int dx = getPageScrollPosition(page) - getPageScrollOffset(page) - startX;
        scrollWithDuration(page, dx, duration);
    }

    /**
     * Scrolls to the page over the given time in milliseconds.
     */
    void scrollToPage(int whichPage, int duration) {
        int page = Math.max(0, Math.min(whichPage, getChildCount() - 1));
        scrollWithDuration(page, getPageScrollPosition(page) - getPageScrollOffset(page) - startX, duration);
    }

    protected void snapToNearestPage() {
        snapToPage(getPageNearestToCenterOfScreen());
    }

    /**
     * The page that takes the focus, as the arrow and page keys move it between pages, is shown.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int page = indexOfChild(child);
        // Focus inside the page already shown does not restart a snap.
        if (page >= 0 && page != currentPage) {
            snapToPage(page);
        }
    }

    /**
     * Moves the view one frame along the page animation. Returns true while the animation drives
     * the view, false once there is nothing left to animate.
     */
    boolean stepScrollAnimation() {
        // A running animation returns true here; once it is over, onPageEndMoving is called once
        // and animating is cleared.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), getScrollY());
            invalidate();
            return true;
        }
        if (animating) {
            animating = false;
            onPageEndMoving();
        }
        return false;
    }

    @Override
    public void computeScroll() {
        stepScrollAnimation();
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll records startX. During a drag targetX is left to the drag, so a scroll does
        // not overwrite what the finger asked for.
        startX = x;
        if (scrollState != 1) {
            targetX = x;
        }
        super.scrollTo(x, y);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Every page gets exactly the page width (the view width less both paddings) and the
        // height less the top and bottom padding.
        int pageWidth = MeasureSpec.makeMeasureSpec(getPageWidth(), MeasureSpec.EXACTLY);
        int pageHeight = MeasureSpec.makeMeasureSpec(
                height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(pageWidth, pageHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Page i sits at leftPadding + i × pageWidth, the same position getPageScrollPosition
            // returns.
            int left = getPageScrollPosition(i);
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // Keeps the current page in place when the size or the pages change.
        if (scroller.isFinished() && scrollState != 1 && getChildCount() > 0) {
            // This is skipped during an animation or a drag, which a layout pass would otherwise
            // cut short.
            setCurrentPage(currentPage);
        }
    }

    void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    void endTouch() {
        scrollState = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void onTouchDown(MotionEvent ev) {
        downX = ev.getX();
        lastX = downX;
        activePointerId = ev.getPointerId(0);
        // A touch during a page animation stops it and takes over the pages.
        if (!scroller.isFinished()) {
            scroller.abortAnimation();
            beginScroll();
        }
    }

    private void beginScroll() {
        scrollState = 1;
        targetX = getScrollX();
        // The time is kept in seconds, as a float taken from nanoseconds.
        lastFrameTime = System.nanoTime() / 1.0E+009F;
    }

    /**
     * Starts scrolling the pages once the finger moved further than the touch slop; true while
     * they scroll.
     */
    private boolean scrollIfMoved(MotionEvent ev) {
        if (scrollState != 1 && Math.abs(ev.getX() - downX) > touchSlop) {
            beginScroll();
            // lastX restarts at the current point, so the distance covered inside the slop does
            // not jump the pages.
            lastX = ev.getX();
        }
        return scrollState == 1;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollingAllowed) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollIfMoved(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endTouch();
                break;
        }
        // Events are taken only once a drag started, so taps still reach the pages' children.
        return scrollState == 1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollingAllowed) {
            return false;
        }
        trackVelocity(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onTouchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrollIfMoved(ev)) {
                    break;
                }
                // delta is positive when the finger moves left, which scrolls right.
                int delta = (int) (lastX - ev.getX());
                // Only the truncated delta is subtracted, so the fraction carries over. lastX
                // 100.0 and x 97.6 give delta 2, and lastX becomes 98.0, keeping 0.4 for the next
                // move.
                lastX -= delta;
                if (useCustomScroll) {
                    targetX += delta;
                    invalidate();
                } else {
                    scrollBy(delta, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A tap without a drag leaves the page as it is.
                if (scrollState == 1) {
                    snapToPage(getPageAfterSwipe(ev));
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag ignores speed and direction and settles on the page nearest the
                // centre.
                if (scrollState == 1) {
                    snapToNearestPage();
                }
                endTouch();
                break;
        }
        // The view keeps consuming the gesture so that the following move and up events arrive.
        return true;
    }

    /**
     * A drag longer than a third of a page, or a fling faster than minFlingVelocity, moves one
     * page in the drag's direction, within the first and last page.
     */
    int getPageAfterSwipe(MotionEvent ev) {
        int deltaX = (int) (ev.getX() - downX);
        // The velocity is in pixels per second (1000 ms), capped at maximumVelocity.
        velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
        int velocityX = (int) velocityTracker.getXVelocity(activePointerId);
        // For a page width of 300, a drag must cover more than 99 px.
        boolean moved = Math.abs(deltaX) > getPageWidth() * 0.33f
                || (flingingAllowed && Math.abs(velocityX) > minFlingVelocity);
        if (!moved) {
            return currentPage;
        }
        // The direction always comes from the drag distance, even when speed decided the move. A
        // leftward drag (negative deltaX) goes to the next page.
        return deltaX < 0 ? Math.min(getChildCount() - 1, currentPage + 1)
                : Math.max(0, currentPage - 1);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        SavedState state = new SavedState(super.onSaveInstanceState());
        state.currentPage = currentPage;
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state this view did not write is passed on whole.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The restored page goes through setCurrentPage, so it is clamped once pages exist.
        setCurrentPage(savedState.currentPage);
    }

    static class SavedState extends BaseSavedState {
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();

        int currentPage;

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel in) {
            super(in);
            // Reads must follow writeToParcel's order: the super state first, then currentPage.
            currentPage = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPage);
        }
    }
}
