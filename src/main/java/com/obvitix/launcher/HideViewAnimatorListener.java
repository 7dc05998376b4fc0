package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Hides the hidden view when its animation ends and tracks the transition state.
 * 
 * 
 */
class HideViewAnimatorListener extends AnimatorListenerAdapter {
	final Launcher launcher;
	
	HideViewAnimatorListener(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		// GONE also removes the view from layout, not just from sight.
		this.launcher.hiddenBackground.setVisibility(View.GONE);
		this.launcher.animating = false;
		
		// transitioning is set to false when this animation is completed
		this.launcher.transitioning = false;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		// transitioning stays true from start to end. A cancel still reaches onAnimationEnd, which
		// clears it.
		launcher.transitioning = true;
	}
}
