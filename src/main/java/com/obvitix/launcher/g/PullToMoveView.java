package com.obvitix.launcher.g;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.obvitix.launcher.EventListener;

/**
 * A pull-to-move view: it wraps one view of type T (made by createRefreshableView; children given in XML go into
 * it) and lets the user pull that view away from its start or end, along the axis
 * getPullToRefreshScrollDirection names. A release (or, with refreshesOnPull, the pull itself) past a fifth of
 * the view's size moves it to REFRESHING and reports it to the refresh listener; otherwise it
 * settles back to RESET.
 */
public abstract class PullToMoveView<T extends View> extends FrameLayout {

    /**
     * Until setMode is called, only pulls away from the start are allowed.
     */
    private PullMode mode = PullMode.PULL_FROM_START;
    private PullState state = PullState.RESET;
    private T refreshableView;
    /**
     * Finger travel is divided by this value. At 2.0, a 100 px drag moves the offset 50 px.
     */
    private float friction = 2.0f;
    private EventListener<T> refreshListener;
    private final int touchSlop;
    private float downX, downY;
    private boolean beingDragged;
    private boolean pullFromStart;
    private ValueAnimator settleAnimator;

    public PullToMoveView(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        // This calls super.addView because the override would route the wrapped view into itself
        // once it is a ViewGroup.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public PullToMoveView(Context context, PullMode mode) {
        this(context);
        this.mode = mode;
    }

    /**
     * Both animation styles settle back with the same decelerating slide.
     */
    public PullToMoveView(Context context, PullMode mode, AnimationStyle animationStyle) {
        this(context, mode);
    }

    /**
     * Creates the wrapped view.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * True when the content is at its start, so a pull from the start may begin.
     */
    protected abstract boolean isReadyForPullStart();

    /**
     * True when the content is at its end, so a pull from the end may begin.
     */
    protected abstract boolean isReadyForPullEnd();

    public abstract PullAxis getPullToRefreshScrollDirection();

    /**
     * True to refresh as soon as the pull passes the trigger distance, without waiting for the
     * release.
     */
    public boolean refreshesOnPull() {
        return false;
    }

    /**
     * True while pulling is enabled at all (the mode still decides which ends).
     */
    public boolean isPullEnabled() {
        return true;
    }

    /**
     * True when the content moves with the pull; false tracks the pull in the state only.
     */
    public boolean movesWithPull() {
        return false;
    }

    /**
     * XML children go into the wrapped view.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // If the wrapped view is not a ViewGroup, XML children sit beside it in this frame.
        if (refreshableView instanceof ViewGroup) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public View getScrollView() {
        return refreshableView;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(PullMode mode) {
        this.mode = mode;
    }

    public void setFriction(float friction) {
        this.friction = friction;
    }

    public void setOnRefreshListener(EventListener<T> listener) {
        refreshListener = listener;
    }

    public void onRefreshComplete() {
        // Calls in any other state are ignored, so a late call after resetPosition starts no
        // slide.
        if (state == PullState.REFRESHING) {
            setState(PullState.RESET);
        }
    }

    /**
     * Puts the content back at once.
     */
    public void resetPosition() {
        // This sets state directly instead of calling setState, so the listener is not told and
        // nothing animates.
        cancelSettle();
        beingDragged = false;
        state = PullState.RESET;
        setPullOffset(0);
    }

    /**
     * Sets the state. RESET moves the content back, animated unless params[0] is false;
     * REFRESHING tells the refresh listener.
     */
    public void setState(PullState state, boolean... params) {
        this.state = state;
        if (state == PullState.RESET) {
            beingDragged = false;
            // No flag, or true, animates back. Only an explicit false jumps to rest.
            if (params.length > 0 && !params[0]) {
                cancelSettle();
                setPullOffset(0);
            } else {
                settleBack();
            }
        } else if (state == PullState.REFRESHING && refreshListener != null) {
            // Runs synchronously, from inside touch handling when a pull triggers it.
            refreshListener.onEvent(this);
        }
    }

    private boolean horizontal() {
        return getPullToRefreshScrollDirection() == PullAxis.HORIZONTAL;
    }

    private int pullOffset() {
        // A positive offset means the content was pulled from the start. Offset 40 vertically is
        // scrollTo(0, -40), which draws the content 40 px lower.
        return horizontal() ? -getScrollX() : -getScrollY();
    }

    private void setPullOffset(int offset) {
        if (horizontal()) {
            scrollTo(-offset, 0);
        } else {
            scrollTo(0, -offset);
        }
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            settleAnimator.cancel();
            settleAnimator = null;
        }
    }

    private void settleBack() {
        cancelSettle();
        int from = pullOffset();
        // Already at rest: no animator is made and settleAnimator stays null.
        if (from == 0) {
            return;
        }
        settleAnimator = ValueAnimator.ofInt(from, 0);
        settleAnimator.setDuration(200);
        settleAnimator.setInterpolator(new DecelerateInterpolator());
        settleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPullOffset((Integer) animation.getAnimatedValue());
            }
        });
        settleAnimator.start();
    }

    private int triggerDistance() {
        // A 1000 px tall view triggers at 200 px of offset, which is 400 px of finger travel at
        // friction 2.0. Before layout the size is 0, so any pull counts as past.
        return (horizontal() ? getWidth() : getHeight()) / 5;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!isPullEnabled() || mode == PullMode.DISABLED) {
            return false;
        }
        // While refreshing, every touch is taken, so children get none until the state leaves
        // REFRESHING.
        if (state == PullState.REFRESHING) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float along = horizontal() ? event.getX() - downX : event.getY() - downY;
                float across = horizontal() ? event.getY() - downY : event.getX() - downX;
                // The move must pass the slop and run more along the axis than across it, so
                // diagonal and cross swipes stay with the child.
                if (Math.abs(along) > touchSlop && Math.abs(along) > Math.abs(across)) {
                    // Down or right is a pull from the start; up or left is a pull from the end.
                    if (along > 0 && mode.allowsStart() && isReadyForPullStart()) {
                        beingDragged = true;
                        pullFromStart = true;
                    } else if (along < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
                        beingDragged = true;
                        pullFromStart = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        // Once this returns true, the rest of the gesture comes to onTouchEvent.
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isPullEnabled() || mode == PullMode.DISABLED) {
            return false;
        }
        // Returning true keeps the gesture coming here, so a drag can still start on later moves.
        if (!beingDragged) {
            // follows its own touches too when no child took them
            onInterceptTouchEvent(event);
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float along = horizontal() ? event.getX() - downX : event.getY() - downY;
                // The offset counts from the ACTION_DOWN point, not from where the slop was
                // passed. With a slop of 16 and friction 2, the content starts 8 px out.
                int offset = Math.round(along / friction);
                // This clamp keeps a pull from the start from crossing rest toward the other end,
                // and the reverse.
                offset = pullFromStart ? Math.max(0, offset) : Math.min(0, offset);
                if (movesWithPull()) {
                    setPullOffset(offset);
                }
                boolean past = Math.abs(offset) >= triggerDistance();
                if (past && refreshesOnPull()) {
                    // Later moves go back through interception, which takes them all while
                    // REFRESHING.
                    beingDragged = false;
                    setState(PullState.REFRESHING);
                } else {
                    // State is set directly here, so moving between the two pull states tells no
                    // listener.
                    state = past ? PullState.RELEASE_TO_REFRESH : PullState.PULL_TO_REFRESH;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                // A cancel settles back even past the trigger; only a real release refreshes.
                if (state == PullState.RELEASE_TO_REFRESH && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    setState(PullState.REFRESHING);
                } else {
                    setState(PullState.RESET);
                }
                return true;
        }
        return true;
    }
}
