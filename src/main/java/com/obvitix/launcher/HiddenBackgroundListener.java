/*
 * Once an animation ends, paints the launcher's hidden background with the hidden_bg_color
 * resource. The color is therefore applied only after the animation finishes, not at its start.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.obvitix.home.R;

/**
 * Sets the hidden background color when the animation ends.
 * 
 * 
 */
class HiddenBackgroundListener extends AnimatorListenerAdapter {

	final Launcher launcher;
	
	HiddenBackgroundListener(final Launcher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		this.launcher.hiddenBackground.setBackgroundColor(this.launcher.getResources().getColor(R.color.hidden_bg_color));
	}
	
}
