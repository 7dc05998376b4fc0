/*
 * Adds an optional eased page-snapping mode to PagedView. initScroller asks getScrollMode for the
 * mode: mode 0 swaps in a scroller driven by a TensionInterpolator, and the snap and computeScroll
 * overrides then go through animateToPage and a time-based damping step, while mode 1 hands each
 * call to the base class. getScrollMode returns 1 here, so a subclass overrides it to pick mode 0.
 */
package com.obvitix.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

public abstract class SmoothScrollPagedView extends PagedView {

	// Scroll mode 1 keeps the base class scrolling; mode 0 uses the tension interpolator.
	int scrollMode;
	/**
	 * Negative, since ln 0.75 < 0; a frame 16 ms after the last gives exp(0.016 / scrollDamping) =
	 * 0.75.
	 */
	private static final float scrollDamping = (float) (0.016d / Math.log(0.75d));

	private Interpolator scrollInterpolator;
	private float velocityScale;
	private float durationScale;

	public SmoothScrollPagedView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmoothScrollPagedView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		animating = false;
        // scrollMode has no initializer, so here it is 0 unless initScroller already set it during
        // the super constructor.
        useCustomScroll = scrollMode != 1;
	}

	private void animateToPage(final int whichPage, int vel, boolean betweenPages) {
		int currentPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		// Snapping to the current page still counts as one page; a two-page jump gives a base of
		// (2 + 1) × 100 = 300 ms.
		int pageDelta = Math.max(1, Math.abs(currentPage - this.currentPage));
		int dx = getPageScrollPosition(currentPage) - getPageScrollOffset(currentPage) - startX;
		int duration = (pageDelta + 1) * 100;
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		// The cast holds when initScroller chose mode 0. Longer jumps overshoot less, with tension
		// 1.3 divided by the page count, and a plain snap has none.
		if (betweenPages) {
			((TensionInterpolator) scrollInterpolator).setTensionForPages(pageDelta);
		} else {
			((TensionInterpolator) scrollInterpolator).clearTension();
		}
		vel = Math.abs(vel);
		if (vel > 0) {
			// With a 300 ms base and a velocity of 2500, this adds 300 / (2500 / 2500) × 0.4 =
			// 120, giving 420 ms; the compound assignment truncates back to int.
			duration += (duration / (vel / velocityScale)) * durationScale;
		} else {
			duration += 100;
		}
		scrollWithDuration(currentPage, dx, duration);
	}

	@Override
	protected void snapToPage(int whichPage) {
		if (scrollMode == 1) {
			super.snapToPage(whichPage);
		} else {
			animateToPage(whichPage, 0, false);
		}
	}

	@Override
	protected void snapToPageAnimated(int whichPage, int duration) {
		if (scrollMode == 1) {
			super.snapToPageAnimated(whichPage, duration);
		} else {
			animateToPage(whichPage, 0, true);
		}
	}

	@Override
	public void computeScroll() {
		if (scrollMode == 1) {
			super.computeScroll();
		} else if (!stepScrollAnimation()) {
			if (scrollState == 1) {
				float now = (System.nanoTime() / 1.0E+009F);
				float dampingFactor = (float) Math.exp((now - lastFrameTime) / scrollDamping);
				float dx = targetX - startX;
				scrollTo(Math.round(dampingFactor * dx + startX), getScrollY());
				
				lastFrameTime = now;
				// Requests another frame while startX and targetX are more than a pixel apart.
				if (dx > 1.0F || dx < -1.0F) {
					invalidate();
				}
			}
		}
	}

	protected int getScrollMode() {
		return 1;
	}

	@Override
	protected void initScroller() {
		super.initScroller();
		scrollMode = getScrollMode();
        if (scrollMode == 0) {
        	velocityScale = 2500F;
        	durationScale = 0.4F;
			scrollInterpolator = new TensionInterpolator();
			scroller = new InterpolatedScroller(getContext(), scrollInterpolator);
		}
	}

	@Override
	protected void snapToNearestPage() {
		if (scrollMode == 1) {
			super.snapToNearestPage();
		} else {
			snapToPageAnimated(getPageNearestToCenterOfScreen(), 0);
		}
	}
}
