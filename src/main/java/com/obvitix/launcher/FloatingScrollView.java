package com.obvitix.launcher;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import java.lang.reflect.Field;

/**
 * Horizontal scroll view hosting the rest seat. Over-scrolling past the
 * icons opens or closes the rest seat folder.
 */
public class FloatingScrollView extends HorizontalScrollView {
    final FloatingLayer layer;
    boolean allowOverScroll;
    boolean scrollLocked;
    private final int touchSlop;
    private final int edgeOffset;
    private float touchStartX = 0f;
    private Handler scrollHandler;

    public FloatingScrollView(FloatingLayer floatingLayer, Context context) {
        super(context);
        layer = floatingLayer;
        // The scroll-back message uses this as a delay in milliseconds, not as a distance.
        touchSlop = 80;
        // This is 50 dp in pixels, e.g. 100 px at density 2. It is always used as the horizontal
        // over-scroll limit.
        edgeOffset = (int) (50*FloatingLayer.displayDensity);
        allowOverScroll = true;
        touchStartX = 0f;
        scrollLocked = false;
        scrollHandler = new ScrollHandler(this);
        setHorizontalScrollBarEnabled(false);
        setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        replaceEdgeGlow();
    }

    private void replaceEdgeGlow() {
        // Replace the edge glow objects with an empty implementation.
        try {
            // One no-op effect is shared by both edges. If only the right field fails, the left
            // one stays replaced.
            NoOpEdgeEffect edgeEffect = new NoOpEdgeEffect(this, getContext());
            // hijack mEdgeGlowLeft
            Field edgeGlowLeft = HorizontalScrollView.class.getDeclaredField("mEdgeGlowLeft");
            edgeGlowLeft.setAccessible(true);
            edgeGlowLeft.set(this, edgeEffect);
            // hijack mEdgeGlowRight
            Field edgeGlowRight = HorizontalScrollView.class.getDeclaredField("mEdgeGlowRight");
            edgeGlowRight.setAccessible(true);
            edgeGlowRight.set(this, edgeEffect);
        } catch (Exception e) {
            // unable to replace the effect, keep the default one.
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction()== MotionEvent.ACTION_DOWN) {
            // The start is recorded here as well, because a child may consume ACTION_DOWN before
            // onTouchEvent sees it.
            touchStartX = ev.getX();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean accepted;
        if (layer.openFolder==null){
            if (ev.getAction()== MotionEvent.ACTION_DOWN) {
                scrollLocked = false; // reset lock
            }
            else if (ev.getAction()== MotionEvent.ACTION_UP) {
                scrollLocked = true; // lock scroll position
            }
            // scroll back to the start once user stops moving finger for
            // a short while
            else if (ev.getAction()== MotionEvent.ACTION_MOVE) {
                // remove pending delayed scroll task
                scrollHandler.removeMessages(0);
                // start new pending delayed scroll task
                scrollHandler.sendEmptyMessageDelayed(0, touchSlop);
            }
            // While no folder is open, over-scroll is always allowed.
            allowOverScroll = true;
            accepted = super.onTouchEvent(ev);
        } else if (layer.isFolderAnimating()) {
            // ignore, but consume the event
            accepted = true;
        } else {
            // The threshold is where the visible icons end, capped 50 px short of the folder
            // width. For example, 5 icons of 96+16 px at scrollX 0 in a 700 px folder give
            // min(560, 650) = 560.
            final int folderWidth = layer.floatingCellLayout.getWidth();
            final int iconsWidth = layer.restSeatLayout.getChildCount()*(layer.iconSize+layer.iconPadding);
            final int threshold = Math.min(iconsWidth-layer.restSeatScroll.getScrollX(), folderWidth-50);
            if (ev.getAction()== MotionEvent.ACTION_DOWN) {
                touchStartX = ev.getX();
                // Over-scroll is allowed only when the touch starts over the icons and the folder
                // is closed.
                allowOverScroll = (touchStartX<=threshold && !layer.restSeatLayout.folderOpen);
            } else if (ev.getAction()== MotionEvent.ACTION_UP) {
                // A left swipe of more than 50 px that began past the icons opens the folder. That
                // ACTION_UP is consumed and never reaches the scroll view.
                if (touchStartX>threshold && ev.getX()-touchStartX<-50) {
                    layer.animateRestSeatItems(true);
                    allowOverScroll = false;
                    return true;
                } else if (ev.getX()-touchStartX>30 && layer.restSeatLayout.folderOpen) {
                    layer.animateRestSeatItems(false);
                }
                touchStartX = 0f;
            }
            accepted = super.onTouchEvent(ev);
        }
        return accepted;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // When over-scroll is off, the horizontal delta is passed as 0, so the view stays where it
        // is sideways.
        return allowOverScroll ? super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, edgeOffset, maxOverScrollY, isTouchEvent)
                : super.overScrollBy(0, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, edgeOffset, maxOverScrollY, isTouchEvent);
    }
}
