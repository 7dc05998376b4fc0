/*
 * Wraps an EditModeItem in a pull-to-move view pulled along the horizontal axis. It is always
 * ready at both ends, and a pull both moves the view and counts as a refresh.
 */
package com.obvitix.launcher.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obvitix.launcher.EditModeItem;
import com.obvitix.launcher.g.PullAxis;

public class MovedHotseatWrapper extends com.obvitix.launcher.g.PullToMoveView<EditModeItem>{

	public MovedHotseatWrapper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MovedHotseatWrapper(Context context) {
		super(context);
	}

	public MovedHotseatWrapper(Context context, com.obvitix.launcher.g.PullMode mode) {
		super(context, mode);
	}

	public MovedHotseatWrapper(Context context, com.obvitix.launcher.g.PullMode mode, com.obvitix.launcher.g.AnimationStyle animationStyle) {
		super(context, mode, animationStyle);
	}

	@Override
	protected EditModeItem createRefreshableView(Context context, AttributeSet attrs) {
		// Builds the wrapped item from the context and attrs the base class hands in.
		return new EditModeItem(context, attrs);
	}

	/**
	 * Both isReadyForPullStart and isReadyForPullEnd return true unconditionally, unlike MovedFrameLayoutWrapper, which asks its
	 * MovedStatus.
	 */
	@Override
	protected boolean isReadyForPullStart() {
		return true;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		return true;
	}
	
	@Override
	public boolean refreshesOnPull() {
		// Unlike MovedFrameLayoutWrapper, which does not override this, a pull here is also
		// reported as a refresh.
		return true;
	}
	
	@Override
	public boolean movesWithPull() {
		return true;
	}
	
	@Override
	public PullAxis getPullToRefreshScrollDirection() {
		return PullAxis.HORIZONTAL;
	}
}
