/*
 * Undoes the panel transition when the pull animation ends. It restores the panel registrations,
 * shows the content, hides and resets the drop target, and sets pulling back to pull-from-end. The
 * static pullAnimating flag stays true from the animation's start until this end callback.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.obvitix.launcher.PullMode;

/**
 * Handles callback for the animator for the pulled refresh.
 * 
 * 
 */
class PullRefreshAnimatorListener extends AnimatorListenerAdapter {
	final Launcher launcher;
	
	PullRefreshAnimatorListener(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		launcher.transitioning = false;
		launcher.pulling = false;

		// re-register panels
		if (launcher.panelManager != null) {
			launcher.panelManager.register((OverlayPanel) launcher.workspace);
			launcher.panelManager.unregister(launcher.dropTarget);
			launcher.panelManager.register((WidgetPanel) launcher.widgetPanel);
		}

		// bring up the view
		launcher.contentView.setVisibility(View.VISIBLE);
		launcher.dropTarget.setVisibility(View.INVISIBLE);
		launcher.dropTarget.resetState();
		
		launcher.workspace.onRestored();
	        	
		// reset the pull mode as necessary
		launcher.pullRefresh.setMode(PullMode.PULL_FROM_END);
		// Both static flags are cleared last, after the views and the pull mode are restored.
		Launcher.pullAnimating = false;
		Launcher.pendingReset = false;
	}
	
	@Override
	public void onAnimationStart(Animator animation) {
		Launcher.pullAnimating = true;
	}
}
