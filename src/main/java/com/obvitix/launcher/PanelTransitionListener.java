/*
 * When the panel transition animation ends, hides the content view and takes the widget panel out
 * of the panel manager. It registers the drop target in its place, shows the drop target over the
 * hidden workspace and turns off pulling.
 */
package com.obvitix.launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.obvitix.launcher.PullMode;

/**
 * Implements the callback for the panel transition.
 * 
 * 
 */
class PanelTransitionListener extends AnimatorListenerAdapter {
	final Launcher launcher;
	
	PanelTransitionListener(final Launcher launcher) {
		this.launcher = launcher;
	}
	
	@Override
	public void onAnimationEnd(Animator animation) {
		launcher.transitioning = false;
		launcher.contentView.setVisibility(View.GONE);
		
		// register panels
		launcher.panelManager.unregister((WidgetPanel) launcher.widgetPanel);
		launcher.panelManager.register((DropTarget) launcher.dropTarget);
		launcher.panelManager.register((OverlayPanel) launcher.dropTarget);				
		
		// show our controls
		launcher.dropTarget.setVisibility(View.VISIBLE);
		// INVISIBLE, unlike GONE, keeps the workspace's layout space while it is hidden.
		launcher.workspace.setVisibility(View.INVISIBLE);
		
		// disable pulling
		launcher.pullRefresh.setMode(PullMode.DISABLED);
	}
}
