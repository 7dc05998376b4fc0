/*
 * Sets its StateAnimator's state to 0 when the animation ends, the same value that cancelAnimation
 * sets.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class StateAnimatorListener extends AnimatorListenerAdapter {
	final StateAnimator owner;
	
	StateAnimatorListener(StateAnimator owner) {
		this.owner = owner;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		owner.state = 0;
	}
}
