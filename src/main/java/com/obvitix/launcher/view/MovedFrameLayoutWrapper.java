/*
 * Wraps a FrameLayout in a pull-to-move view pulled along the horizontal axis. Pull readiness and
 * the scroll view are delegated to a MovedStatus supplied later through setMovedStatusImpl. Before
 * one is set, pulling counts as enabled but neither end reports ready, and the base class's own
 * scroll view is used.
 */
package com.obvitix.launcher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.obvitix.launcher.g.PullAxis;

public class MovedFrameLayoutWrapper extends com.obvitix.launcher.g.PullToMoveView<FrameLayout>{
	private MovedStatus movedStatus;

	public MovedFrameLayoutWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovedFrameLayoutWrapper(Context context) {
		super(context);
	}

	public MovedFrameLayoutWrapper(Context context, com.obvitix.launcher.g.PullMode mode) {
		super(context, mode);
	}

	public MovedFrameLayoutWrapper(Context context, com.obvitix.launcher.g.PullMode mode,
			com.obvitix.launcher.g.AnimationStyle animationStyle) {
		super(context, mode, animationStyle);
	}

	@Override
	protected FrameLayout createRefreshableView(Context context, AttributeSet attrs) {
		return new FrameLayout(context, attrs);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// The MovedStatus's pull-down readiness stands for the start end here, and its pull-up
		// readiness for the end, below.
		return movedStatus == null ? false : movedStatus.canPullDown();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return movedStatus == null ? false : movedStatus.canPullUp();
	}
	
	/**
	 * Pulling stays enabled until a MovedStatus says otherwise: then while one of its ends is
	 * ready for a pull.
	 */
	@Override
	public boolean isPullEnabled() {
		return movedStatus == null ? true : movedStatus.canPullDown() || movedStatus.canPullUp();
	}

	@Override
	public boolean movesWithPull() {
		return true;
	}
	
	@Override
	public PullAxis getPullToRefreshScrollDirection() {
		return PullAxis.HORIZONTAL;
	}
	
	@Override
	public View getScrollView() {
		return movedStatus != null ? movedStatus.getScrollViewImpl() : super.getScrollView();
	}
	
	/**
	 * Can be called at any time, also with null, which returns every check above to its no-status
	 * default.
	 */
	public void setMovedStatusImpl(MovedStatus movedStatus) {
		this.movedStatus = movedStatus;
	}
	
}
