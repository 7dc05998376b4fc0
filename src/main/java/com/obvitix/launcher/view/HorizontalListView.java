/*
 * Lays adapter views out left to right and scrolls them by moving an offset instead of scrolling
 * the view itself. The touch methods stop or start the Scroller, or clamp nextX. Each layout pass
 * then moves from currentX to nextX: it removes children that leave the screen, adds new ones on
 * either side and places them all from displayOffset. While the Scroller is unfinished, onLayout
 * posts a HorizontalLayoutRunnable for the next step.
 */
package com.obvitix.launcher.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.Queue;

/**
 * A list that lays its items out in one row and scrolls sideways. Only the items on screen are
 * children; those scrolled off are given back to the adapter as convert views.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    // The adapter position of the first child.
    int leftViewIndex;
    // The adapter position after the last child.
    private int rightViewIndex;
    /**
     * currentX is the scroll position the children are laid out for, and nextX is the one the next
     * layout should reach. Their difference is the dx used by every layout step.
     */
    private int currentX;
    int nextX;
    /**
     * The largest scroll position. It stays Integer.MAX_VALUE until fillList adds the last item.
     */
    private int maxX = Integer.MAX_VALUE;
    /**
     * Left edge of the first child relative to this view; it becomes zero or negative once items
     * have scrolled off the left.
     */
    private int displayOffset;
    private final Scroller scroller;
    GestureDetector gestureDetector;
    /**
     * Views dropped by removeNonVisibleItems, passed back to adapter.getView as the convert view.
     * poll returns null when the queue is empty, so the adapter then has to build a new view.
     */
    private final Queue<View> removedViews = new LinkedList<View>();
    View.OnClickListener clickListener;
    /**
     * While this is set, onLayout rebuilds every child at the old scroll position and then clears
     * it.
     */
    boolean dataChanged;
    boolean dataNotified;
    /**
     * While set, handleDown does not press the touched child.
     */
    boolean touchBlocked;
    private View pressedChild;
    private ScrollState currentScrollState = ScrollState.SCROLL_STATE_IDLE;
    private final DataSetObserver dataObserver = new HorizontalDataObserver(this);

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new HorizontalGestureListener(this));
        setOnTouchListener(new HorizontalTouchListener(this));
        initView();
    }

    private void initView() {
        leftViewIndex = 0;
        rightViewIndex = 0;
        displayOffset = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregisters from the old adapter first, so its changes no longer reach this list.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // Any new adapter, including null, restarts the list from the first item at scroll 0.
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    @Override
    public int getFirstVisiblePosition() {
        return leftViewIndex;
    }

    /**
     * Drops every child and starts again from the first item.
     */
    synchronized void reset() {
        initView();
        // The dropped children are not queued for reuse. requestLayout then refills the list from
        // item 0.
        removeAllViewsInLayout();
        requestLayout();
    }

    void releasePressedChild() {
        if (pressedChild != null) {
            pressedChild.setPressed(false);
            pressedChild = null;
        }
    }

    void setCurrentScrollState(ScrollState state) {
        currentScrollState = state;
    }

    /**
     * Stops a running fling when a new scroll takes over.
     */
    void ensureLeavingFling(boolean stop) {
        if (stop && currentScrollState == ScrollState.SCROLL_STATE_FLING) {
            // forceFinished stops the Scroller where it is, so the next layout pass does not keep
            // moving the list.
            scroller.forceFinished(true);
        }
    }

    /**
     * Keeps the scroll a drag asks for within the first and the last item.
     */
    void applyScrollDelta(int delta) {
        // Clamps nextX to the range 0 to maxX. For example, -20 becomes 0, and with maxX 300 a
        // value of 350 becomes 300.
        nextX = Math.max(0, Math.min(nextX, maxX));
    }

    /**
     * The index of the child under the point, or -1.
     */
    int getChildIndex(int x, int y) {
        Rect rect = new Rect();
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).getHitRect(rect);
            // The hit rect is in this view's coordinates, like the event's x and y, so the first
            // child that contains the point wins.
            if (rect.contains(x, y)) {
                return index;
            }
        }
        return -1;
    }

    boolean handleDown(MotionEvent event) {
        // A touch down stops any fling at once, before the child is pressed.
        scroller.forceFinished(true);
        int index = getChildIndex((int) event.getX(), (int) event.getY());
        if (index >= 0 && !touchBlocked) {
            pressedChild = getChildAt(index);
            pressedChild.setPressed(true);
        }
        return true;
    }

    boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        synchronized (this) {
            // The velocity is negated because a leftward swipe has a negative velocityX but must
            // increase nextX. The fling is bounded between 0 and maxX.
            scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        }
        setCurrentScrollState(ScrollState.SCROLL_STATE_FLING);
        // This starts the layout loop that reads the Scroller on each pass.
        requestLayout();
        return true;
    }

    private void addAndMeasureChild(View child, int viewPos) {
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewPos, params, true);
        // A positive fixed width is measured exactly. WRAP_CONTENT, MATCH_PARENT or zero gets at
        // most this view's width.
        int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
        child.measure(widthSpec, MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            // Keeps the scroll position across a data change. With currentX 500, the rebuild
            // starts from currentX 0 and nextX 500, so dx is -500. Items are then added from item
            // 0 until their widths pass the view width plus 500, and they are placed starting at
            // -500.
            int oldCurrentX = currentX;
            initView();
            removeAllViewsInLayout();
            nextX = oldCurrentX;
            dataChanged = false;
        }
        // Returns true while a fling is running and advances its position to the current time.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX <= 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        // Until the last item has been added maxX is Integer.MAX_VALUE, so this clamp only takes
        // effect after fillList has computed it.
        if (nextX >= maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        // The distance children move in this pass. Scrolling 30 further right (nextX = currentX +
        // 30) gives dx -30.
        int dx = currentX - nextX;
        // Children are removed before filling so that fillList can reuse the removed views in the
        // same pass.
        removeNonVisibleItems(dx);
        fillList(dx);
        positionItems(dx);
        // currentX catches up only after fillList, whose maxX formula uses the old value.
        currentX = nextX;
        if (!scroller.isFinished()) {
            // The Scroller is still running, so another layout step is scheduled.
            post(new HorizontalLayoutRunnable(this));
        } else if (currentScrollState == ScrollState.SCROLL_STATE_FLING) {
            setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        }
    }

    private void fillList(int dx) {
        // edge is where the last child ends before this pass moves it; edge + dx is where it will
        // end after.
        int edge = getChildCount() > 0 ? getChildAt(getChildCount() - 1).getRight() : 0;
        // Items are added on the right while the right edge after moving is short of the view
        // width. With width 480, dx -30 and edge 500, the right edge lands at 470, so one more
        // item is added.
        while (edge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
            View child = adapter.getView(rightViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, -1);
            edge += child.getMeasuredWidth();
            if (rightViewIndex == adapter.getCount() - 1) {
                // The scroll at which the last item's right edge meets the view's right edge. With
                // currentX 100, edge 900 and width 480 this is 520. Content narrower than the view
                // gives 0.
                maxX = Math.max(0, currentX + edge - getWidth());
            }
            rightViewIndex++;
        }
        edge = getChildCount() > 0 ? getChildAt(0).getLeft() : 0;
        // Items are added before the first child while its left edge after moving would still be
        // right of 0. Each added item shifts displayOffset left by its width, so positionItems
        // starts further left.
        while (edge + dx > 0 && leftViewIndex > 0) {
            leftViewIndex--;
            View child = adapter.getView(leftViewIndex, removedViews.poll(), this);
            addAndMeasureChild(child, 0);
            edge -= child.getMeasuredWidth();
            displayOffset -= child.getMeasuredWidth();
        }
    }

    private void removeNonVisibleItems(int dx) {
        View child = getChildAt(0);
        // At least one child is always kept, so the edges used by fillList stay known. Each child
        // removed on the left moves displayOffset right by its width, so the remaining children
        // keep their places.
        while (child != null && child.getRight() + dx <= 0 && getChildCount() > 1) {
            displayOffset += child.getMeasuredWidth();
            removedViews.offer(child);
            removeViewInLayout(child);
            leftViewIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        // Removing children on the right leaves displayOffset unchanged, because it tracks only
        // the left edge.
        while (child != null && child.getLeft() + dx >= getWidth() && getChildCount() > 1) {
            removedViews.offer(child);
            removeViewInLayout(child);
            rightViewIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void positionItems(int dx) {
        if (getChildCount() > 0) {
            // displayOffset takes up dx so the first child moves with the scroll. The children are
            // then placed edge to edge from the top.
            displayOffset += dx;
            int left = displayOffset;
            for (int index = 0; index < getChildCount(); index++) {
                View child = getChildAt(index);
                int width = child.getMeasuredWidth();
                child.layout(left, 0, left + width, child.getMeasuredHeight());
                left += width;
            }
        }
    }
}
